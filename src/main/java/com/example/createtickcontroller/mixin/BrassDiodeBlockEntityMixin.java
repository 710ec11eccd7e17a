/*
 * Gates server-side ticks of Create's brass diode block entity. The first tick registers the
 * entity with TickControllerManager. After that, every server tick asks shouldTick with the packed
 * block position and cancels the original tick when it is refused. Client ticks are never
 * cancelled.
 */
package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.redstone.diodes.BrassDiodeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BrassDiodeBlockEntity.class)
public abstract class BrassDiodeBlockEntityMixin extends BlockEntity {

    private BrassDiodeBlockEntityMixin() {
        super(null, null, null);
    }

    /**
     * Per-instance flag so trackEntity runs once per block entity rather than every tick; a newly
     * created instance starts false and registers again.
     */
    @Unique private boolean createTickController$tracked = false;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void createTickController$onTick(CallbackInfo ci) {
        SmartBlockEntity self = (SmartBlockEntity) (Object) this;
        if (!createTickController$tracked) {
            TickControllerManager.trackEntity(self);
            createTickController$tracked = true;
        }
        Level level = getLevel();
        // Level can be null before the entity is placed.
        if (level != null && !level.isClientSide()) {
            // The packed position long is the key passed to shouldTick alongside the entity.
            long posHash = getBlockPos().asLong();
            if (!TickControllerManager.shouldTick(self, posHash)) {
                ci.cancel();
            }
        }
    }
}
