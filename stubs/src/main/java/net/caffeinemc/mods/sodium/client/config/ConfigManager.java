// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.config.ConfigManager (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.resources.ResourceLocation;

/** Finds the mods' config entry points at client start and holds the resulting options as {@link #CONFIG}. */
public final class ConfigManager {
    private static final String ENTRY_POINT_DESC = "Lnet/caffeinemc/mods/sodium/api/config/ConfigEntryPointForge;";

    public static Config CONFIG;

    private ConfigManager() {
    }

    /**
     * Looks among the given classes for ones annotated {@code @ConfigEntryPointForge} (read from the class file,
     * so other classes are not loaded), makes each and calls its {@code registerConfigLate}.
     */
    public static Config registerConfigsLate(ClassLoader loader, Iterable<String> classNames) {
        List<ModOptionsBuilder> all = new ArrayList<>();
        for (String name : classNames) {
            String modId = entryPointModId(loader, name);
            if (modId == null) continue;
            try {
                ConfigEntryPoint entryPoint = (ConfigEntryPoint) Class.forName(name, true, loader)
                        .getConstructor().newInstance();
                ConfigBuilder builder = new ConfigBuilder(modId);
                entryPoint.registerConfigLate(builder);
                all.addAll(builder.getModOptions());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot run config entry point " + name, e);
            }
        }
        CONFIG = new Config(all);
        CONFIG.resetAllOptionsFromBindings();
        return CONFIG;
    }

    private static String entryPointModId(ClassLoader loader, String className) {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) return null;
            String[] modId = new String[1];
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!ENTRY_POINT_DESC.equals(descriptor)) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if ("value".equals(key)) modId[0] = (String) value;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return modId[0];
        } catch (IOException e) {
            return null;
        }
    }

    /** All registered options, as the options screen shows and applies them. */
    public static class Config {
        private final List<ModOptionsBuilder> modOptions;

        public Config(List<ModOptionsBuilder> modOptions) {
            this.modOptions = modOptions;
        }

        public List<ModOptionsBuilder> getModOptions() { return modOptions; }

        public List<OptionBuilder<?, ?>> getOptions() {
            List<OptionBuilder<?, ?>> out = new ArrayList<>();
            for (ModOptionsBuilder m : modOptions)
                for (OptionPageBuilder p : m.getPages())
                    for (OptionGroupBuilder g : p.getGroups()) out.addAll(g.getOptions());
            return out;
        }

        public OptionBuilder<?, ?> getOption(ResourceLocation id) {
            for (OptionBuilder<?, ?> o : getOptions()) if (o.getId().equals(id)) return o;
            return null;
        }

        /** Re-reads every option's value from its binding. */
        public void resetAllOptionsFromBindings() {
            for (OptionBuilder<?, ?> o : getOptions()) o.loadFromBinding();
        }

        /** The screen's "Apply": writes the changed options, then runs each of their storage handlers once. */
        public void applyAllOptions() {
            Set<StorageEventHandler> handlers = new LinkedHashSet<>();
            for (OptionBuilder<?, ?> o : getOptions()) {
                if (!o.hasChanged()) continue;
                StorageEventHandler h = o.applyValue();
                if (h != null) handlers.add(h);
            }
            handlers.forEach(StorageEventHandler::afterSave);
        }
    }
}
