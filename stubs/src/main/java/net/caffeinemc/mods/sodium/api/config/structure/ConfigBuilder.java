// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Given to one mod's config entry point: makes its pages, groups and options. */
public class ConfigBuilder {
    private final String modId;
    private final List<ModOptionsBuilder> modOptions = new ArrayList<>();

    public ConfigBuilder(String modId) {
        this.modId = modId;
    }

    /** The options section of the mod that owns this entry point. */
    public ModOptionsBuilder registerOwnModOptions() {
        for (ModOptionsBuilder m : modOptions) if (m.modId.equals(modId)) return m;
        ModOptionsBuilder m = new ModOptionsBuilder(modId);
        modOptions.add(m);
        return m;
    }

    public OptionPageBuilder createOptionPage() { return new OptionPageBuilder(); }
    public OptionGroupBuilder createOptionGroup() { return new OptionGroupBuilder(); }
    public BooleanOptionBuilder createBooleanOption(ResourceLocation id) { return new BooleanOptionBuilder(id); }
    public IntegerOptionBuilder createIntegerOption(ResourceLocation id) { return new IntegerOptionBuilder(id); }

    public <E extends Enum<E>> EnumOptionBuilder<E> createEnumOption(ResourceLocation id, Class<E> enumClass) {
        return new EnumOptionBuilder<>(id, enumClass);
    }

    public List<ModOptionsBuilder> getModOptions() { return modOptions; }
}
