package com.example.createtickcontroller.mixin;

import com.example.createtickcontroller.TickControllerManager;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for PackagerBlockEntity to let the tick controller skip its ticks.
 */
@Mixin(PackagerBlockEntity.class)
public abstract class PackagerBlockEntityMixin extends BlockEntity {

  // Hide the BlockEntity constructor - required for mixins
  private PackagerBlockEntityMixin() {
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

    // Check whether the tick controller allows this tick
    if (!TickControllerManager.shouldTick(self, getBlockPos().asLong())) {
      ci.cancel();
    }
  }
}
