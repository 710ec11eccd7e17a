// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.option.OptionImpact (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.option;

/** How much an option costs in performance, shown beside it. */
public enum OptionImpact { LOW, MEDIUM, HIGH }
