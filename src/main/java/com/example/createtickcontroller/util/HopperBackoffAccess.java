/*
 * Three hooks an implementer exposes: report a move attempt's outcome, wake, and query cooldown.
 */
package com.example.createtickcontroller.util;

public interface HopperBackoffAccess {
    void createTickController$afterTryMove(boolean transferred, boolean couldMove);

    void createTickController$wake();

    boolean createTickController$isBackoffCooldown();
}
