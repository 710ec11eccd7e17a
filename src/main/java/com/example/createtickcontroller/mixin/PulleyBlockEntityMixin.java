package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.contraptions.piston.LinearActuatorBlockEntity;
import com.simibubi.create.content.contraptions.pulley.PulleyBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for PulleyBlockEntity (rope pulley) to let the tick controller skip its ticks.
 */
@Mixin(PulleyBlockEntity.class)
public abstract class PulleyBlockEntityMixin extends BlockEntity {

  // Hide the BlockEntity constructor - required for mixins
  private PulleyBlockEntityMixin() {
    super(null, null, null);
  }

  @Unique
  private boolean createTickController$tracked = false;

  @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
  private void createTickController$onTick(CallbackInfo ci) {
    SmartBlockEntity self = (SmartBlockEntity) (Object) this;

    // Track this BE on first tick
    if (!createTickController$tracked) {
      TickControllerManager.trackEntity(self);
      createTickController$tracked = true;
    }

    // Server-side only
    Level level = getLevel();
    if (level == null || level.isClientSide()) {
      return;
    }

    // Skip if moving or has pending work
    LinearActuatorBlockEntity pulley = (LinearActuatorBlockEntity) (Object) this;
    if (pulley.running || pulley.assembleNextTick
        || pulley.movedContraption != null
        || pulley.getSpeed() != 0) {
      return; // Continue vanilla logic
    }

    // Check whether the tick controller allows this tick
    if (!TickControllerManager.shouldTick(self, getBlockPos().asLong())) {
      ci.cancel();
    }
  }
}
