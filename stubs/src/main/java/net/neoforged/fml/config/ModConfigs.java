// Stand-in for NeoForge's net.neoforged.fml.config.ModConfigs, plus the loading the FML config tracker does
// (written from the mod's callers; not NeoForge code).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;

public final class ModConfigs {
    private static final List<ModConfig> CONFIGS = new CopyOnWriteArrayList<>();

    private ModConfigs() {
    }

    /** Called by ModContainer.registerConfig. */
    public static void register(ModConfig config) {
        CONFIGS.add(config);
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return CONFIGS.stream().filter(c -> c.getModId().equals(modId)).toList();
    }

    /** Loads every registered config of this type from {@code dir} (see {@link #loadConfig}). */
    public static void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig c : CONFIGS) if (c.getType() == type) loadConfig(c, dir);
    }

    /**
     * Reads {@code dir/<fileName>} as TOML (created when absent), fills in defaults and comments and writes it
     * back if anything was missing or invalid, hands it to the spec, then posts ModConfigEvent.Loading on the
     * mod's bus.
     */
    public static void loadConfig(ModConfig config, Path dir) {
        Path file = dir.resolve(config.getFileName());
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The file is read once and not watched, while NeoForge's tracker reloads it on edits and
        // posts ModConfigEvent.Reloading.
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().onFileNotFound(FileNotFoundAction.CREATE_EMPTY).build();
        try {
            data.load();
        } catch (ParsingException e) {
            throw new IllegalStateException("Config file " + file + " is not valid TOML: " + e.getMessage(), e);
        }
        if (config.getSpec().correct(data)) data.save();
        config.loadedConfig = new LoadedConfig(data, file);
        config.getSpec().acceptConfig(config.loadedConfig);
        config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
    }

    /** Posts ModConfigEvent.Unloading for each loaded config of this type, then detaches it. */
    public static void unloadConfigs(ModConfig.Type type) {
        for (ModConfig c : CONFIGS) {
            if (c.getType() != type || c.loadedConfig == null) continue;
            c.getContainer().getEventBus().post(new ModConfigEvent.Unloading(c));
            c.getSpec().acceptConfig(null);
            c.loadedConfig = null;
        }
    }

    /** Forgets every registered config (for a fresh start in the same process). */
    public static void clear() {
        CONFIGS.clear();
    }

    private record LoadedConfig(CommentedFileConfig data, Path path) implements IConfigSpec.ILoadedConfig {
        @Override
        public CommentedConfig config() {
            return data;
        }

        @Override
        public void save() {
            data.save();
        }
    }
}
