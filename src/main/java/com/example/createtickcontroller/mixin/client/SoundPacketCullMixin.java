package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side sound culling: cancels packet-driven world sounds before they reach
 * the SoundEngine. Drops:
 * <ul>
 *   <li>sounds whose source is farther than the configured distance (scaled by volume), </li>
 *   <li>anything over the per-tick spam cap / total per-tick budget.</li>
 * </ul>
 */
@Mixin(ClientPacketListener.class)
public abstract class SoundPacketCullMixin {

    @Unique private long createTickController$tickKey = Long.MIN_VALUE;
    @Unique private int createTickController$totalThisTick = 0;
    @Unique private final Map<ResourceLocation, Integer> createTickController$startsThisTick = new HashMap<>();

    @Inject(method = "handleSoundEvent", at = @At("HEAD"), cancellable = true)
    private void createTickController$cullSound(ClientboundSoundPacket packet, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if (!mc.isSameThread()) return; // can't reliably read client state from the netty thread
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;

        // 1. Distance culling — skip the sound if it's out of realistic earshot.
        if (TickControllerClientConfig.soundDistanceCulling) {
            double dx = player.getX() - packet.getX();
            double dy = player.getY() - packet.getY();
            double dz = player.getZ() - packet.getZ();
            // Max audible distance grows with volume.
            double max = TickControllerClientConfig.soundCullDistance * Math.max(1.0F, packet.getVolume());
            if (dx * dx + dy * dy + dz * dz > max * max) {
                ci.cancel();
                return;
            }
        }

        // 2. Spam throttling — cap how many sounds play per sound id and in total per game tick.
        int spamCap = TickControllerClientConfig.soundSpamCap;
        int maxPerTick = TickControllerClientConfig.soundMaxPerTick;
        if (spamCap <= 0 && maxPerTick <= 0) return;

        long tick = mc.level.getGameTime();
        if (tick != createTickController$tickKey) {
            createTickController$tickKey = tick;
            createTickController$totalThisTick = 0;
            createTickController$startsThisTick.clear();
        }
        if (maxPerTick > 0 && ++createTickController$totalThisTick > maxPerTick) {
            ci.cancel();
            return;
        }
        if (spamCap > 0) {
            ResourceLocation id = packet.getSound().value().getLocation();
            int count = createTickController$startsThisTick.merge(id, 1, Integer::sum);
            if (count > spamCap) {
                ci.cancel();
            }
        }
    }
}
