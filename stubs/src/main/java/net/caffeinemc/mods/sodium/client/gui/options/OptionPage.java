// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.OptionPage (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options;

import com.google.common.collect.ImmutableList;

import net.minecraft.network.chat.Component;

/** A tab of the options screen: a name and its option groups. */
public class OptionPage {
    private final Component name;
    private final ImmutableList<OptionGroup> groups;
    private final ImmutableList<Option<?>> options;

    public OptionPage(Component name, ImmutableList<OptionGroup> groups) {
        this.name = name;
        this.groups = groups;
        ImmutableList.Builder<Option<?>> all = ImmutableList.builder();
        for (OptionGroup g : groups) all.addAll(g.getOptions());
        this.options = all.build();
    }

    public Component getName() { return name; }
    public ImmutableList<Option<?>> getOptions() { return options; }
}
