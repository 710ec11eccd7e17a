package com.example.createtickcontroller.util;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The tick gate of a Create block entity, run before its whole tick (a subclass's own tick() included). */
public interface TickGateAccess {
    /**
     * Receives the tick injection's CallbackInfo, so the gate can cancel that tick.
     */
    void createTickController$onTick(CallbackInfo ci);
}
