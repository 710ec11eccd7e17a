// Stand-in for Sodium's net.caffeinemc.mods.sodium.client.gui.options.OptionImpl (written from the mod's callers; not Sodium code).
package net.caffeinemc.mods.sodium.client.gui.options;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.caffeinemc.mods.sodium.client.gui.options.control.Control;
import net.caffeinemc.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.network.chat.Component;

/** An option bound to a field of a storage's data object through a getter and a setter. */
public class OptionImpl<S, T> implements Option<T> {
    /**
     * Keeps two copies of a setting: value, as last read from or written to storage data, and
     * modifiedValue, the pending edit set by setValue; hasChanged compares them by equals.
     * applyChanges writes the edit through the setter, reset rereads both through the getter,
     * which building calls before making the control.
     */
    private final OptionStorage<S> storage;
    private final Component name, tooltip;
    private final OptionImpact impact;
    private final BiConsumer<S, T> setter;
    private final Function<S, T> getter;
    private final Control<T> control;
    private T value, modifiedValue;

    private OptionImpl(Builder<S, T> b) {
        this.storage = b.storage;
        this.name = b.name;
        this.tooltip = b.tooltip;
        this.impact = b.impact;
        this.setter = Objects.requireNonNull(b.setter, "binding");
        this.getter = b.getter;
        reset();
        this.control = Objects.requireNonNull(b.control, "control").apply(this);
    }

    public static <S, T> Builder<S, T> createBuilder(Class<T> type, OptionStorage<S> storage) {
        return new Builder<>(storage);
    }

    @Override public Component getName() { return name; }
    @Override public Control<T> getControl() { return control; }
    @Override public T getValue() { return modifiedValue; }
    @Override public void setValue(T value) { modifiedValue = value; }
    @Override public OptionStorage<?> getStorage() { return storage; }
    @Override public boolean hasChanged() { return !Objects.equals(value, modifiedValue); }

    @Override
    public void reset() {
        value = modifiedValue = getter.apply(storage.getData());
    }

    @Override
    public void applyChanges() {
        setter.accept(storage.getData(), modifiedValue);
        value = modifiedValue;
    }

    public static class Builder<S, T> {
        private final OptionStorage<S> storage;
        private Component name, tooltip;
        private OptionImpact impact;
        private BiConsumer<S, T> setter;
        private Function<S, T> getter;
        private Function<OptionImpl<S, T>, Control<T>> control;

        private Builder(OptionStorage<S> storage) {
            this.storage = storage;
        }

        public Builder<S, T> setName(Component name) { this.name = name; return this; }
        public Builder<S, T> setTooltip(Component tooltip) { this.tooltip = tooltip; return this; }
        public Builder<S, T> setImpact(OptionImpact impact) { this.impact = impact; return this; }

        public Builder<S, T> setBinding(BiConsumer<S, T> setter, Function<S, T> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        public Builder<S, T> setControl(Function<OptionImpl<S, T>, Control<T>> control) {
            this.control = control;
            return this;
        }

        public OptionImpl<S, T> build() {
            return new OptionImpl<>(this);
        }
    }
}
