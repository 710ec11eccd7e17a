// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.client.gui.options.Option;

/** A tick box for an on/off option. */
public class TickBoxControl implements Control<Boolean> {
    private final Option<Boolean> option;

    public TickBoxControl(Option<Boolean> option) {
        this.option = option;
    }

    /** A click: flips the value. */
    public void toggle() {
        option.setValue(!option.getValue());
    }
}
