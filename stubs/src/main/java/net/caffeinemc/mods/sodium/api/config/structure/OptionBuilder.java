// Stand-in for Sodium's net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One option: the setters describe it (chained, B is the concrete builder); once registered the same object is
 * the live option of the options screen, holding the value shown, which is written through the binding on apply.
 */
public abstract class OptionBuilder<V, B extends OptionBuilder<V, B>> {
    private final ResourceLocation id;
    private Component name, tooltip;
    private OptionImpact impact;
    private StorageEventHandler storage;
    private Consumer<V> save;
    private Supplier<V> load;
    private V defaultValue, value, appliedValue;

    protected OptionBuilder(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    public B setName(Component name) { this.name = name; return self(); }
    public B setTooltip(Component tooltip) { this.tooltip = tooltip; return self(); }
    public B setImpact(OptionImpact impact) { this.impact = impact; return self(); }
    public B setStorageHandler(StorageEventHandler storage) { this.storage = storage; return self(); }
    public B setDefaultValue(V value) { this.defaultValue = value; return self(); }

    public B setBinding(Consumer<V> save, Supplier<V> load) {
        this.save = save;
        this.load = load;
        return self();
    }

    public ResourceLocation getId() { return id; }
    public Component getName() { return name; }
    public Component getTooltip() { return tooltip; }
    public V getValue() { return value; }

    /** Changes the value shown on the screen; it is written on {@link #applyValue}. */
    public void setValue(V value) { this.value = validate(Objects.requireNonNull(value)); }

    protected V validate(V value) { return value; }

    public boolean hasChanged() { return !Objects.equals(value, appliedValue); }

    /** Reads the value from the binding (discarding unapplied changes). */
    public void loadFromBinding() { value = appliedValue = load.get(); }

    /** Writes the value through the binding; returns the storage handler to run afterwards. */
    public StorageEventHandler applyValue() {
        save.accept(value);
        appliedValue = value;
        return storage;
    }

    /** The text shown for the current value. */
    public Component formatValue() { return Component.literal(String.valueOf(value)); }
}
