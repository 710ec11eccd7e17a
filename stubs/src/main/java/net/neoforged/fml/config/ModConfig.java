// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig (written from the mod's callers; not NeoForge code).
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    public enum Type {
        /**
         * Only CLIENT and SERVER exist here, while NeoForge's ModConfig.Type also has COMMON and
         * STARTUP.
         */
        CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    IConfigSpec.ILoadedConfig loadedConfig;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public ModContainer getContainer() {
        return container;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    /** Null until the config is loaded (and after it is unloaded). */
    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loadedConfig;
    }
}
