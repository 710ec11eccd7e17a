// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec (written from the mod's callers; not NeoForge code).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A config layout that can fill in a night-config tree and read its values from it. */
public interface IConfigSpec {
    /** Adds missing or invalid values (defaults), comments, and drops unknown entries; true if anything changed. */
    boolean correct(CommentedConfig config);

    /** The loaded config whose values the spec now reads and writes; null when unloaded. */
    void acceptConfig(ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        /** Writes the current values back to the file. */
        void save();
    }
}
