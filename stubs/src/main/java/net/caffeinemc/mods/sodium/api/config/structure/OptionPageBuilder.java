// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A page of the options screen: a name and groups of options. */
public class OptionPageBuilder {
    private Component name;
    private final List<OptionGroupBuilder> groups = new ArrayList<>();

    public OptionPageBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionPageBuilder addOptionGroup(OptionGroupBuilder group) {
        groups.add(group);
        return this;
    }

    public Component getName() { return name; }
    public List<OptionGroupBuilder> getGroups() { return groups; }
}
