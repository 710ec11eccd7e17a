/*
 * Asks the mod container for its registered config screen factory and checks the result is
 * NeoForge's ConfigurationScreen for this mod. The screen must return to the given parent and list
 * the server config before the client one.
 */
package com.example.createtickcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** The mod's config screen factory (ClientSetup) makes NeoForge's configuration screen for the mod. */
class ConfigScreenTest extends ClientCase {

    @Test
    void registeredFactoryCreatesTheConfigurationScreenOfTheMod() throws Exception {
        start(PLAYER);
        // Any screen works as the parent; only its identity is checked.
        Screen modList = new Screen(Component.literal("Mods")) {};
        Screen screen = host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(host.container, modList);
        ConfigurationScreen config = assertInstanceOf(ConfigurationScreen.class, screen);
        assertSame(host.container, config.getMod());
        assertSame(modList, config.getParent());
        // The order is checked: server config first, then client.
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                config.getConfigs().stream().map(ModConfig::getType).toList());
    }
}
