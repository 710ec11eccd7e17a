package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.util.DelayedServerTasks;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Defers the ornithopter boost impulse on the server.
 *
 * <p>When enabled, the payload handler lambda is cancelled and the impulse, scaled from the
 * payload's {@code force}, is applied a few ticks later via {@link DelayedServerTasks}.
 * {@code require = 0} keeps this optional when the target is absent.</p>
 */
@Mixin(targets = "net.lulaboludo.createornithopterglider.networking.payloads.BoostGliderPayload", remap = false)
public abstract class BoostGliderPayloadMixin {

    /**
     * Resolved from the first payload's class and reused for every later call.
     */
    @Unique
    private static Method createTickController$forceMethod;

    /**
     * The payload is taken as Object and read by reflection because its type is only named as a
     * string.
     */
    @Inject(method = "lambda$handle$0", at = @At("HEAD"), cancellable = true, require = 0)
    private static void createTickController$scheduleBoost(
            IPayloadContext context, @Coerce Object payload, CallbackInfo ci) {
        // With the fix off, the original handler runs unchanged.
        if (!TickControllerConfig.ornithopterBoostFix) {
            return;
        }
        // Cancel the immediate impulse; it is applied below after a delay.
        ci.cancel();

        int force;
        try {
            if (createTickController$forceMethod == null) {
                createTickController$forceMethod = payload.getClass().getMethod("force");
            }
            force = (int) createTickController$forceMethod.invoke(payload);
        } catch (Throwable t) {
            // Any reflection failure falls back to 40, the full-strength value.
            force = 40;
        }
        // force is clamped to 0..40 and scaled. 0 gives strength 0.2, 20 gives 1.1, 40 gives 2.0.
        float normalized = Math.max(0, Math.min(force, 40)) / 40.0f;
        float strength = 0.2f + normalized * 1.8f;

        // The player is captured now; the task rechecks it because the player may die or leave
        // during the delay.
        Player player = context.player();
        // Delay of 8 ticks (~0.4s) before applying the impulse.
        DelayedServerTasks.schedule(8, () -> {
            if (player.isRemoved() || !player.isAlive()) return;
            Vec3 look = player.getLookAngle();
            // A fixed 0.2 is added to y on top of the scaled look direction.
            player.addDeltaMovement(new Vec3(look.x * strength, look.y * strength + 0.2, look.z * strength));
            // Marks the velocity change so the server sends it to the client.
            player.hurtMarked = true;
        });
    }
}
