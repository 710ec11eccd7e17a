package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Caps world-positioned, non-tickable sounds started through
 * {@link SoundManager#play}. Each call passes, in order, through these optional
 * checks:
 *
 * <ul>
 *   <li><b>Distance cull</b> — sounds beyond {@code soundCullDistance}, scaled by
 *       the sound's raw volume, are dropped.</li>
 *   <li><b>Total cap</b> — at most {@code soundMaxPerTick} sounds per game tick.</li>
 *   <li><b>Per-sound cap</b> — a given {@link ResourceLocation} may start at most
 *       {@code soundSpamCap} times per game tick.</li>
 *   <li><b>Per-second cap</b> — a given {@link ResourceLocation} may start at most
 *       {@code soundSpamCapPerSecond} times per 20-tick window.</li>
 *   <li><b>CPU budget</b> — time spent inside {@code play()} is accumulated and
 *       decayed by {@code soundBudgetNanos} per tick; while the accumulator is at
 *       or above the budget, new sounds are dropped.</li>
 * </ul>
 *
 * <p>All state is touched only on the client main thread; calls from any other
 * thread fall through to vanilla.
 */
@Mixin(SoundManager.class)
public abstract class LocalSoundCullMixin {

    // ==================================================================
    // Cap-enforcement state — see class Javadoc.
    // ==================================================================

    @Unique private long createTickController$tickKey = Long.MIN_VALUE;
    @Unique private int createTickController$totalThisTick = 0;
    @Unique private final Map<ResourceLocation, Integer> createTickController$startsThisTick = new HashMap<>();

    @Unique private long createTickController$windowKey = Long.MIN_VALUE;
    @Unique private final Map<ResourceLocation, Integer> createTickController$startsThisWindow = new HashMap<>();

    @Unique private long createTickController$budgetSpentNanos = 0L;
    @Unique private long createTickController$playStartNanos = 0L;

    // ==================================================================
    // play(SoundInstance) — HEAD. Cancels sounds that exceed a cap.
    // ==================================================================

    @Inject(method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)V", at = @At("HEAD"), cancellable = true)
    private void createTickController$cullLocalSound(SoundInstance sound, CallbackInfo ci) {
        // Set before any filter, so the RETURN hook times every main-thread play. A cancelled call
        // never reaches RETURN, and the next call overwrites its timestamp, so cancelled sounds
        // cost nothing.
        if (Minecraft.getInstance().isSameThread()) createTickController$playStartNanos = System.nanoTime();

        if (!TickControllerClientConfig.soundLocalCulling) return;
        // Only world-positioned sounds are capped. Skip relative sounds, sounds
        // without attenuation, and tickable sounds.
        if (sound == null
                || sound.isRelative()
                || sound.getAttenuation() == SoundInstance.Attenuation.NONE
                || sound instanceof TickableSoundInstance) {
            return;
        }

        // Thread guard — off the main thread, leave the sound to vanilla.
        Minecraft mc = Minecraft.getInstance();
        if (!mc.isSameThread()) return;

        LocalPlayer player = mc.player;
        var level = mc.level;
        if (player == null || level == null) return;

        // Distance cull (optional). The cull radius is scaled by the raw volume,
        // so louder sounds carry further.
        if (TickControllerClientConfig.soundDistanceCulling) {
            // Only sounds exposing the accessor are distance-culled. A volume below 1 never
            // shrinks the radius: distance 32 at volume 4 gives 128.
            if (sound instanceof AbstractSoundInstanceAccessor acc) {
                double dx = player.getX() - sound.getX();
                double dy = player.getY() - sound.getY();
                double dz = player.getZ() - sound.getZ();
                double radius = TickControllerClientConfig.soundCullDistance
                        * Math.max(1.0F, acc.createTickController$rawVolume());
                // Squared distances are compared, so no square root is needed.
                if (dx * dx + dy * dy + dz * dz > radius * radius) {
                    ci.cancel();
                    return;
                }
            }
        }

        // Track per-tick + per-second totals and decay the budget.
        long currentTick = level.getGameTime();

        if (currentTick != createTickController$tickKey) {
            // On the first call the key is Long.MIN_VALUE and this subtraction overflows to a
            // negative value, so the budget resets to 0.
            long elapsedTicks = currentTick - createTickController$tickKey;
            createTickController$tickKey = currentTick;
            createTickController$totalThisTick = 0;
            createTickController$startsThisTick.clear();

            // Decay the budget accumulator by the per-tick budget for each elapsed
            // tick. On a backward clock jump, a gap over 1000 ticks or a disabled
            // budget, reset it to 0 instead.
            long budget = TickControllerClientConfig.soundBudgetNanos;
            boolean validElapse = elapsedTicks >= 0L && elapsedTicks <= 1000L && budget > 0L;
            // The result is floored at 0. Spent 3,000,000 ns with a budget of 1,000,000 over 2
            // ticks leaves 1,000,000.
            createTickController$budgetSpentNanos = validElapse
                    ? Math.max(0L, createTickController$budgetSpentNanos - budget * elapsedTicks)
                    : 0L;
        }
        // Windows are fixed, not sliding. Ticks 40–59 share window 2, so a burst across a boundary
        // can reach twice the per-second cap.
        long currentWindow = currentTick / 20L;
        if (currentWindow != createTickController$windowKey) {
            // Entered a new 20-tick window; per-second counts start over.
            createTickController$windowKey = currentWindow;
            createTickController$startsThisWindow.clear();
        }

        // Total-per-tick safety net (optional): caps aggregate sound starts
        // regardless of source. Checked before the per-sound caps.
        int maxPerTick = TickControllerClientConfig.soundMaxPerTick;
        // The counter increases even for dropped sounds. Sounds cancelled by the later checks
        // still count toward this total.
        if (maxPerTick > 0 && ++createTickController$totalThisTick > maxPerTick) {
            ci.cancel();
            return;
        }

        // Anti-spam, per-sound within-tick cap (optional).
        int spamCap = TickControllerClientConfig.soundSpamCap;
        if (spamCap > 0) {
            // Rejected starts are counted too, so the count keeps rising for the rest of the tick.
            int count = createTickController$startsThisTick.merge(sound.getLocation(), 1, Integer::sum);
            if (count > spamCap) {
                ci.cancel();
                return;
            }
        }

        // Per-second cap, per-sound (optional).
        int capPerSecond = TickControllerClientConfig.soundSpamCapPerSecond;
        if (capPerSecond > 0) {
            int count = createTickController$startsThisWindow.merge(sound.getLocation(), 1, Integer::sum);
            if (count > capPerSecond) {
                ci.cancel();
                return;
            }
        }

        // CPU budget (optional): drop sounds while play() time spent is at or
        // above the budget.
        long budget = TickControllerClientConfig.soundBudgetNanos;
        // Checked last, so a sound dropped here has already used up its per-tick and per-window
        // counts. Spending is only added after play returns, so one call can overshoot the budget.
        if (budget > 0L && createTickController$budgetSpentNanos >= budget) {
            ci.cancel();
        }
    }

    @Inject(method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)V", at = @At("RETURN"))
    private void createTickController$recordPlayCost(SoundInstance sound, CallbackInfo ci) {
        // Zero marks "no start recorded". Clearing it stops a later RETURN without a fresh HEAD
        // from counting the same interval twice.
        if (createTickController$playStartNanos != 0L && Minecraft.getInstance().isSameThread()) {
            createTickController$budgetSpentNanos += System.nanoTime() - createTickController$playStartNanos;
            createTickController$playStartNanos = 0L;
        }
    }

}
