// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.option.ControlValueFormatter;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A slider option: a value from min to max in steps, shown through a formatter. */
public class IntegerOptionBuilder extends OptionBuilder<Integer, IntegerOptionBuilder> {
    private int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE, step = 1;
    private ControlValueFormatter formatter;

    public IntegerOptionBuilder(ResourceLocation id) {
        super(id);
    }

    public IntegerOptionBuilder setRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        return this;
    }

    public IntegerOptionBuilder setValueFormatter(ControlValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    /** A slider only reaches min + k * step, within [min, max]; other values snap to the nearest such stop. */
    @Override
    protected Integer validate(Integer value) {
        int v = Math.max(min, Math.min(max, value));
        return Math.min(max, min + Math.round((v - min) / (float) step) * step);
    }

    @Override
    public Component formatValue() {
        return formatter != null ? formatter.format(getValue()) : super.formatValue();
    }
}
