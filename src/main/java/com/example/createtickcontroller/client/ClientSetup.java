/*
 * Lets the mod's settings be edited in-game by registering NeoForge's generic configuration screen
 * on the mod's container.
 */
package com.example.createtickcontroller.client;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class ClientSetup {
    public static void register(ModContainer container) {
        // The constructor reference matches the factory's (container, parent screen) signature.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
