// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.SodiumOptionsGUI (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.caffeinemc.mods.sodium.client.gui.options.Option;
import net.caffeinemc.mods.sodium.client.gui.options.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Sodium's (legacy) video options screen: a list of pages; "Apply" writes changed options and saves their storages. */
public class SodiumOptionsGUI extends Screen {
    private final List<OptionPage> pages = new ArrayList<>();
    private final Screen prevScreen;

    public SodiumOptionsGUI(Screen prevScreen) {
        super(Component.literal("Sodium Options"));
        this.prevScreen = prevScreen;
    }

    public List<OptionPage> getPages() {
        return pages;
    }

    /** Applies every changed option of every page, then saves each storage that had a change once. */
    public void applyChanges() {
        Set<OptionStorage<?>> dirty = new LinkedHashSet<>();
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                if (!option.hasChanged()) continue;
                option.applyChanges();
                dirty.add(option.getStorage());
            }
        }
        dirty.forEach(OptionStorage::save);
    }
}
