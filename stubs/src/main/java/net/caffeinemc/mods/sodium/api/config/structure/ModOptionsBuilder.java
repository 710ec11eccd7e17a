// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

/** One mod's section of the options screen: its pages. */
public class ModOptionsBuilder {
    public final String modId;
    private final List<OptionPageBuilder> pages = new ArrayList<>();

    public ModOptionsBuilder(String modId) {
        this.modId = modId;
    }

    public ModOptionsBuilder addPage(OptionPageBuilder page) {
        pages.add(page);
        return this;
    }

    public List<OptionPageBuilder> getPages() { return pages; }
}
