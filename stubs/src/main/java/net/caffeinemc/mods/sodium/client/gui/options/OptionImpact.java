// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.OptionImpact (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options;

/** How much an option costs in performance, shown beside it. */
public enum OptionImpact { MEDIUM, HIGH }
