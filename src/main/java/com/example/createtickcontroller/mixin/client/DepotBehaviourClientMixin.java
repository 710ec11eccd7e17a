/*
 * On the client, multiplies the float constant 4 in DepotBehaviour's per-item tick by the depot
 * divisor from ClientTickManager; server-side and divisors of 1 or less keep the original.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(DepotBehaviour.class)
public abstract class DepotBehaviourClientMixin {

    @ModifyConstant(
        method = "tick(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;)Z",
        constant = @Constant(floatValue = 4f),
        remap = false
    )
    private float createTickController$scaleAdvance(float original) {
        // The target is a behaviour, so the cast to BlockEntityBehaviour reaches its owning
        // blockEntity; a missing owner or level falls back to the original constant.
        var self = (BlockEntityBehaviour) (Object) this;
        SmartBlockEntity be = self.blockEntity;
        Level level = be != null ? be.getLevel() : null;
        if (level == null || !level.isClientSide()) return original;

        // The divisor is looked up under DepotBlockEntity, not the behaviour's class name; for
        // example, divisor 3 turns 4 into 12.
        int divisor = ClientTickManager.getDivisorForType("DepotBlockEntity");
        if (divisor > 1) return original * divisor;
        return original;
    }
}
