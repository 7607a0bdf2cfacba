// Stand-in for net.neoforged.neoforge.common.ModConfigSpec of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The values a mod defined, read from a TOML-ish file when loaded: "[section.sub]" headers and "key = value" lines
 * (true/false, numbers, ["a", "b"] lists); a key that is absent, unreadable or out of range keeps its default.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Here the spec reads the file itself and never writes it, while NeoForge loads configs
     * through its config tracker, which also creates a missing file.
     */
    public void load(Path file) {
        Map<String, String> raw = new HashMap<>();
        if (Files.exists(file)) {
            String section = "";
            try {
                for (String line : Files.readAllLines(file)) {
                    line = line.trim();
                    // A value followed by a # comment keeps the comment in its text, so it fails
                    // to parse and falls back to the default, where a TOML reader drops the
                    // comment.
                    if (line.startsWith("[") && line.endsWith("]")) section = line.substring(1, line.length() - 1).trim() + ".";
                    else if (!line.startsWith("#") && line.contains("="))
                        raw.put(section + unquote(line.substring(0, line.indexOf('=')).trim()), line.substring(line.indexOf('=') + 1).trim());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values) v.read(raw.get(v.path));
        loaded = true;
    }

    static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only matter in a written file; none is written here. */
        public Builder comment(String comment) { return this; }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private String path(String key) {
            return sections.isEmpty() ? key : String.join(".", sections) + "." + key;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        /** A list of strings; the validator is not needed since the reader only makes strings. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(key), defaultValue));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(new ArrayList<>(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        /** Changes the value in memory (nothing is written back to the file). */
        public void set(T value) { this.value = value; }

        void read(String text) {
            T read = null;
            if (text != null) {
                try {
                    read = parse(text);
                } catch (RuntimeException bad) {
                    read = null;
                }
            }
            // The fallback lives only in memory, while NeoForge also corrects the file to the
            // default.
            value = read != null ? read : defaultValue;
        }

        /** Lists: ["a", "b"]; the subclasses read their own types and give null when out of range. */
        @SuppressWarnings("unchecked")
        T parse(String text) {
            if (!text.startsWith("[") || !text.endsWith("]")) return null;
            List<String> out = new ArrayList<>();
            // A comma inside a quoted item splits it here, unlike TOML.
            for (String part : text.substring(1, text.length() - 1).split(","))
                if (!part.isBlank()) out.add(unquote(part.trim()));
            return (T) out;
        }
    }

    public static class BooleanValue extends ModConfigSpec.ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean parse(String text) {
            return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ModConfigSpec.ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String text) {
            int v = Integer.parseInt(text);
            return v >= min && v <= max ? v : null;
        }
    }

    public static class DoubleValue extends ModConfigSpec.ConfigValue<Double> {
        private final double min, max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(String text) {
            double v = Double.parseDouble(text);
            return v >= min && v <= max ? v : null;
        }
    }
}
