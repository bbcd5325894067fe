// Stand-in for NeoForge's ModConfigSpec: no file; values answer once loaded, set() is the host's.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {

    private boolean loaded;

    public void load() {
        loaded = true;
    }

    public static class Builder {

        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /**
         * Comments are dropped here; NeoForge stores them for the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(spec, pathTo(key), defaultValue);
        }

        /**
         * Min and max are ignored here; NeoForge corrects out-of-range values when loading.
         */
        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return new IntValue(spec, pathTo(key), defaultValue);
        }

        public ModConfigSpec build() {
            return spec;
        }

        private List<String> pathTo(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return List.copyOf(full);
        }
    }

    public static class ConfigValue<T> {

        private final ModConfigSpec spec;
        private final List<String> path;
        private T value;

        ConfigValue(ModConfigSpec spec, List<String> path, T defaultValue) {
            this.spec = spec;
            this.path = path;
            this.value = defaultValue;
        }

        public T get() {
            if (!spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public List<String> getPath() {
            return path;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(ModConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        IntValue(ModConfigSpec spec, List<String> path, int defaultValue) {
            super(spec, path, defaultValue);
        }
    }
}
