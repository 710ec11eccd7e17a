// Stand-in for NeoForge's net.neoforged.fml.ModContainer (written from the mod's callers; not NeoForge code).
package net.neoforged.fml;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/** One loaded mod: its id, its own event bus, its configs and extension points. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensions = new ConcurrentHashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers a config kept in the file {@code <modid>-<type>.toml}; load it with ModConfigs.loadConfigs. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ModConfigs.register(new ModConfig(type, spec, this, fileName));
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }

    /**
     * Registers an {@link EventBusSubscriber} class as the loader does: on this mod's bus or the game bus,
     * only if it is meant for the current dist and this mod. Returns whether it was registered.
     */
    public boolean registerSubscriber(Class<?> cls) {
        EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
        if (sub == null) throw new IllegalArgumentException(cls + " is not annotated @EventBusSubscriber");
        if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) return false;
        if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) return false;
        (sub.bus() == EventBusSubscriber.Bus.MOD ? eventBus : NeoForge.EVENT_BUS).register(cls);
        return true;
    }
}
