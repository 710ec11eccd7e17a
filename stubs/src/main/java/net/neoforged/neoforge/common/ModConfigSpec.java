// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec (written from the mod's callers; not NeoForge code).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/** A tree of typed, commented, validated values read from and written to a night-config (TOML) config. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    @Override
    public void acceptConfig(ILoadedConfig config) {
        loaded = config;
    }

    private CommentedConfig data() {
        if (loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded");
        return loaded.config();
    }

    @Override
    public boolean correct(CommentedConfig config) {
        boolean changed = prune(config, List.of());
        List<Object> raws = new ArrayList<>();
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            if (!v.validator.test(raw)) {
                raw = v.correctRaw(raw);
                changed = true;
            }
            changed |= !Objects.equals(config.getComment(v.path), v.comment);
            raws.add(raw);
        }
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            changed |= !Objects.equals(config.getComment(e.getKey()), e.getValue());
        }
        // Rebuild in the spec's order (the parser does not keep it), so saved files keep the spec's layout.
        config.clear();
        config.clearComments();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> v = values.get(i);
            config.set(v.path, raws.get(i));
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (config.get(e.getKey()) instanceof CommentedConfig) config.setComment(e.getKey(), e.getValue());
        }
        return changed;
    }

    /** Drops entries that are neither a value nor a section of this spec. */
    private boolean prune(CommentedConfig config, List<String> prefix) {
        boolean changed = false;
        for (String key : config.entrySet().stream().map(e -> e.getKey()).toList()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object value = config.get(List.of(key));
            boolean isValue = values.stream().anyMatch(v -> v.path.equals(path));
            boolean isSection = values.stream().anyMatch(v -> v.path.size() > path.size()
                    && v.path.subList(0, path.size()).equals(path));
            if (isSection && value instanceof CommentedConfig sub) {
                changed |= prune(sub, path);
            } else if (!isValue) {
                config.remove(List.of(key));
                changed = true;
            }
        }
        return changed;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalStateException("Attempted to pop more elements than are pushed");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, () -> defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultSupplier, validator, take(null)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), () -> defaultValue, o -> o instanceof Boolean, take(null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), () -> defaultValue,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                            && ((Number) o).longValue() <= max,
                    take("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), () -> defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    take("Range: " + min + " ~ " + max), min, max));
        }

        /**
         * The newElement supplier is dropped, and an invalid list is replaced whole by the
         * default, unlike NeoForge, which keeps the supplier for its config screen and corrects a
         * list by removing only its invalid elements.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator),
                    take(null)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, new LinkedHashMap<>(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.stream().anyMatch(v -> v.path.equals(value.path))) {
                throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.path));
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> p = new ArrayList<>(current);
            p.addAll(split(path));
            return List.copyOf(p);
        }

        /** The pending comment (plus an extra line), consumed by the value being defined. */
        private String take(String extra) {
            String c = comment;
            comment = null;
            if (extra == null) return c;
            return c == null ? extra : c + "\n" + extra;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final Supplier<T> defaultSupplier;
        final Predicate<Object> validator;
        final String comment;
        ModConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
        }

        @Override
        public T get() {
            // Reads the loaded config on every call, unlike NeoForge, whose ConfigValue caches the
            // value until the config is reloaded or the value is set.
            Object raw = spec.data().get(path);
            return raw == null ? getDefault() : fromRaw(raw);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        Object defaultRaw() {
            return toRaw(getDefault());
        }

        /** The value that replaces an invalid one in the file: the default, or the nearest bound for ranges. */
        Object correctRaw(Object raw) {
            return defaultRaw();
        }

        /** Changes the value in the loaded config; ILoadedConfig.save writes the file. */
        public void set(T value) {
            spec.data().set(path, toRaw(value));
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }

        Object toRaw(T value) {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> def, Predicate<Object> validator, String comment) {
            super(path, def, validator, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, Supplier<Integer> def, Predicate<Object> validator, String comment, int min, int max) {
            super(path, def, validator, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correctRaw(Object raw) {
            return raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : defaultRaw();
        }

        @Override
        Integer fromRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, Supplier<Double> def, Predicate<Object> validator, String comment,
                    double min, double max) {
            super(path, def, validator, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correctRaw(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultRaw();
        }

        @Override
        Double fromRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
