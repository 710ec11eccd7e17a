// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A titled group of options on a page. */
public class OptionGroupBuilder {
    private Component name;
    private final List<OptionBuilder<?, ?>> options = new ArrayList<>();

    public OptionGroupBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionGroupBuilder addOption(OptionBuilder<?, ?> option) {
        options.add(option);
        return this;
    }

    public List<OptionBuilder<?, ?>> getOptions() { return options; }
}
