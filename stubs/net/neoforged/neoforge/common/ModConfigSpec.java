// Stand-in for NeoForge, which no reachable registry serves.
package net.neoforged.neoforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads every value from the TOML file, which is first written with the defaults where absent. */
    public void load(Path file) {
        boolean absent = Files.notExists(file);
        try (CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            data.load();
            for (ConfigValue<?> value : values) {
                // Defaults are written only into a new file, whereas NeoForge also adds missing
                // entries to an existing file.
                if (absent) {
                    data.set(value.path, value.defaultValue);
                    data.setComment(value.path, value.comment);
                }
                value.accept(data.get(value.path));
            }
            if (absent) {
                data.save();
            }
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /** Applies to the next value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, Boolean.class::isInstance);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(), name, defaultValue, defaultValue.getClass()::isInstance);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, Predicate<Object> valid) {
            ConfigValue<T> defined = value;
            defined.path = new ArrayList<>(section);
            defined.path.add(name);
            defined.defaultValue = defaultValue;
            defined.comment = comment;
            defined.valid = valid;
            values.add(defined);
            comment = null;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private T defaultValue;
        private String comment;
        private Predicate<Object> valid;
        private T value;

        /** What was loaded for this value: its default where the file's has the wrong type or range. */
        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        private void accept(Object loaded) {
            // Any invalid value falls back to its default, in memory only, whereas NeoForge clamps
            // an out-of-range number to the nearest bound.
            value = valid.test(loaded) ? (T) loaded : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }
}
