// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.storage.OptionStorage (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options.storage;

/** Where a page's options keep their values: a data object, saved after changes are applied. */
public interface OptionStorage<T> {
    T getData();

    void save();
}
