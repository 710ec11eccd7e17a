// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.OptionGroup (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.ImmutableList;

/** A block of options shown together on a page. */
public class OptionGroup {
    private final ImmutableList<Option<?>> options;

    private OptionGroup(ImmutableList<Option<?>> options) {
        this.options = options;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public ImmutableList<Option<?>> getOptions() {
        return options;
    }

    public static class Builder {
        private final List<Option<?>> options = new ArrayList<>();

        public Builder add(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            if (options.isEmpty()) throw new IllegalStateException("An option group needs at least one option");
            return new OptionGroup(ImmutableList.copyOf(options));
        }
    }
}
