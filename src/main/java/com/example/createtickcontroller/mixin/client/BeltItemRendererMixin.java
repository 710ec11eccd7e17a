/*
 * Stretches the partial-tick value used to render items on belts, so that item motion on the
 * client spreads across several game ticks when belts are throttled. A HEAD inject stores the belt
 * entity in a thread-local, and a HEAD argument modifier reads it back to rewrite partialTicks.
 * The two handlers share only that thread-local value. The modifier uses whichever belt this
 * thread stored most recently, and it returns partialTicks unchanged when that value is null or
 * has no level.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltRenderer;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BeltRenderer.class)
public abstract class BeltItemRendererMixin {

    /**
     * Static and thread-local so the two handlers can pass the entity between them without
     * changing the target method's signature.
     */
    @Unique
    private static final ThreadLocal<BeltBlockEntity> currentBeltEntity = new ThreadLocal<>();

    @Inject(method = "renderItem", at = @At("HEAD"), remap = false)
    private void captureEntity(BeltBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
            int light, int overlay, Direction beltFacing, Vec3i directionVec, 
            BeltSlope slope, int verticality, boolean slopeAlongX, boolean onContraption,
            TransportedItemStack transported, Vec3 beltStartOffset, CallbackInfo ci) {
        currentBeltEntity.set(be);
    }

    @ModifyVariable(method = "renderItem", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private float modifyPartialTicks(float partialTicks) {
        BeltBlockEntity be = currentBeltEntity.get();
        if (be == null || be.getLevel() == null) return partialTicks;

        int divisor = ClientTickManager.getDivisorForType("BeltBlockEntity");
        if (divisor <= 1) return partialTicks;

        long gameTime = be.getLevel().getGameTime();
        long posHash = be.getBlockPos().asLong();
        // The position-based offset staggers belts so they do not all step on the same game tick;
        // abs keeps the remainder non-negative for negative packed positions.
        long offset = Math.abs(posHash) % divisor;
        int subTick = (int) ((gameTime + offset) % divisor);

        // The result stays below 1. For example, divisor 4, gameTime 10 and offset 1 give subTick
        // 3, and partialTicks 0.5 then becomes 3.5 / 4 = 0.875.
        return (subTick + partialTicks) / divisor;
    }
}
