// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.Option (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options;

import net.caffeinemc.mods.sodium.client.gui.options.control.Control;
import net.caffeinemc.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.network.chat.Component;

/** An option of the (legacy) options screen: a value edited on screen and written to its storage on apply. */
public interface Option<T> {
    Component getName();
    Control<T> getControl();
    T getValue();
    void setValue(T value);
    /** Re-reads the value from the storage, dropping the change. */
    void reset();
    OptionStorage<?> getStorage();
    boolean hasChanged();
    /** Writes the changed value into the storage's data (the caller then saves the storage). */
    void applyChanges();
}
