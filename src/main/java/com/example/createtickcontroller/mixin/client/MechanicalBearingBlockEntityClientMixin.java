package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin for MechanicalBearingBlockEntity to fix assembled rotor animation
 * when kinetic BEs are throttled
 */
@Mixin(MechanicalBearingBlockEntity.class)
public abstract class MechanicalBearingBlockEntityClientMixin extends SmartBlockEntity {

    protected MechanicalBearingBlockEntityClientMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Redirect getSpeed() in getAngularSpeed to divide by throttle
     */
    @Redirect(
            method = "getAngularSpeed",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/content/contraptions/bearing/MechanicalBearingBlockEntity;getSpeed()F"
            ),
            remap = false
    )
    private float redirectGetSpeedInAngularSpeed(MechanicalBearingBlockEntity self) {
        float speed = self.getSpeed();

        if (level != null && level.isClientSide()) {
            int throttle = ClientTickManager.getDivisorForType("MechanicalBearingBlockEntity");
            if (throttle > 1) {
                // Divide speed by throttle to compensate for BE updates only every N ticks
                return speed / throttle;
            }
        }

        return speed;
    }
}
