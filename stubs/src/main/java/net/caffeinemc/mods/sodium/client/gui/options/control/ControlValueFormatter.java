// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.control.ControlValueFormatter (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.minecraft.network.chat.Component;

/** Turns a slider's value into the text shown on it. */
@FunctionalInterface
public interface ControlValueFormatter {
    Component format(int value);
}
