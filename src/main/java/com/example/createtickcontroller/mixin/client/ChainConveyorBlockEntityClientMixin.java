/*
 * On the client, divides the speed that the chain conveyor reads inside its tick by the conveyor
 * divisor from ClientTickManager, so movement computed from that speed advances more slowly each
 * tick. Server ticks, and divisors of 1 or less, see the true speed. The class extends
 * SmartBlockEntity so the handler can read the inherited level field.
 */
package com.example.createtickcontroller.mixin.client;

import com.example.createtickcontroller.client.ClientTickManager;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ChainConveyorBlockEntity.class)
public abstract class ChainConveyorBlockEntityClientMixin extends SmartBlockEntity {

    // Dummy constructor
    protected ChainConveyorBlockEntityClientMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Redirect getSpeed() inside tick() to return reduced speed for movement calculations.
     */
    @Redirect(
        method = "tick",
        at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/kinetics/chainConveyor/ChainConveyorBlockEntity;getSpeed()F"),
        remap = false
    )
    private float redirectGetSpeedInTick(ChainConveyorBlockEntity self) {
        float speed = self.getSpeed();
        // this.level belongs to the same conveyor passed in as self, so the side check applies to
        // the entity whose speed is read.
        if (this.level == null || !this.level.isClientSide()) return speed;

        int divisor = ClientTickManager.getDivisorForType("ChainConveyorBlockEntity");
        // Every getSpeed call in tick gets the reduced value, e.g. speed 64 with divisor 4 gives
        // 16.
        if (divisor > 1) return speed / divisor;
        return speed;
    }
}
