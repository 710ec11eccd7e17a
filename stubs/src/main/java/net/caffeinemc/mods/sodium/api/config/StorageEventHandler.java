// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.StorageEventHandler (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config;

/** Runs once after the options that share it were written through their bindings (e.g. to save a file). */
@FunctionalInterface
public interface StorageEventHandler {
    void afterSave();
}
