// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;

/** The generic config screen of a mod: one entry per registered config of that mod. */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    public ModContainer getMod() {
        return mod;
    }

    public Screen getParent() {
        return parent;
    }

    public List<ModConfig> getConfigs() {
        return ModConfigs.getModConfigs(mod.getModId());
    }
}
