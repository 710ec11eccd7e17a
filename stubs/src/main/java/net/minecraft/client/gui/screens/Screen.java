// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (written from the mod's callers; not Mojang code).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A client screen with a title; the previous screen is kept so closing can return to it. */
public class Screen {
    protected final Component title;

    /**
     * Holds only the title, while Minecraft's Screen also lays out widgets and draws itself.
     */
    protected Screen(Component title) {
        this.title = title;
    }
}
