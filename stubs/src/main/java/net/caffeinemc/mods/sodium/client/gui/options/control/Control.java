// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.control.Control (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options.control;

/** The widget that edits an option. */
public interface Control<T> {
}
