// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

/** Implemented by a mod to add its options to Sodium's options screen. */
public interface ConfigEntryPoint {
    /** Called once at client start, after the mod's config is loaded. */
    void registerConfigLate(ConfigBuilder builder);
}
