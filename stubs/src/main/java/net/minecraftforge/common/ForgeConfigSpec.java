// Stand-in for the host (Forge): a config's entries, defaults, ranges and comments; checking is handed to night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final ConfigSpec spec;
    private final Map<List<String>, String> comments;
    private volatile CommentedConfig config;

    private ForgeConfigSpec(ConfigSpec spec, Map<List<String>, String> comments) {
        this.spec = spec;
        this.comments = comments;
    }

    /** Binds the values to config; missing, out-of-range or wrongly typed entries go back to their defaults. */
    public void setConfig(CommentedConfig config) {
        this.config = config;
        // Changes to a config hold its lock until they are saved, so the file watcher never compares in between.
        synchronized (config) {
            if (!spec.isCorrect(config)) {
                spec.correct(config);
                comments.forEach(config::setComment);
                if (config instanceof FileConfig fileConfig)
                    fileConfig.save();
            }
        }
    }

    public static class Builder {
        static {
            // Entries are written in the order they are defined.
            Config.setInsertionOrderPreserved(true);
        }

        private final ConfigSpec spec = new ConfigSpec();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Ignores the key, unlike Forge, which keeps it with the next entry.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            takeComment(List.copyOf(currentPath));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            List<String> path = path(name);
            spec.define(path, defaultValue);
            return add(new ConfigValue<>(path, defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = path(name);
            spec.define(path, defaultValue);
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> path = path(name);
            // Unlike Forge, no range line is added to the entry's comment.
            spec.defineInRange(path, defaultValue, min, max);
            return add(new IntValue(path, defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> path = path(name);
            spec.defineInRange(path, defaultValue, min, max);
            return add(new DoubleValue(path, defaultValue));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            ForgeConfigSpec built = new ForgeConfigSpec(spec, comments);
            values.forEach(value -> value.spec = built);
            return Pair.of(object, built);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            takeComment(path);
            return List.copyOf(path);
        }

        private void takeComment(List<String> path) {
            if (comment != null)
                comments.put(path, " " + comment);
            comment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Reads the config on every call, where Forge caches the value until the config reloads.
         */
        public T get() {
            CommentedConfig config = spec == null ? null : spec.config;
            if (config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            Object raw = config.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            CommentedConfig config = spec.config;
            synchronized (config) {
                config.set(path, value);
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue) {
            super(path, defaultValue);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue) {
            super(path, defaultValue);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
