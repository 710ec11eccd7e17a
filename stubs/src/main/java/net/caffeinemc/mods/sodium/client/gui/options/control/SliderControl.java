// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.control.SliderControl (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options.control;

import net.caffeinemc.mods.sodium.client.gui.options.Option;

/** A slider from min to max in steps of interval, labelled by a formatter. */
public class SliderControl implements Control<Integer> {
    private final Option<Integer> option;
    private final int min, max, interval;
    private final ControlValueFormatter formatter;

    public SliderControl(Option<Integer> option, int min, int max, int interval, ControlValueFormatter formatter) {
        if (max <= min || interval <= 0 || (max - min) % interval != 0)
            throw new IllegalArgumentException("Bad slider range " + min + ".." + max + " step " + interval);
        this.option = option;
        this.min = min;
        this.max = max;
        this.interval = interval;
        this.formatter = formatter;
    }

    /** Drags the slider to the stop nearest to value. */
    public void setValue(int value) {
        int v = Math.max(min, Math.min(max, value));
        option.setValue(min + Math.round((v - min) / (float) interval) * interval);
    }
}
