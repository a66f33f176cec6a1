package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.tomlj.Toml;
import org.tomlj.TomlParseResult;

/**
 * Stand-in for Forge's config spec: boolean values, each at its default until the TOML file that the
 * loader hands to load() sets it.
 */
public class ForgeConfigSpec {
    private final List<BooleanValue> values;

    private ForgeConfigSpec(List<BooleanValue> values) { this.values = values; }

    public void load(Path file) {
        if (!Files.exists(file)) return;
        try {
            TomlParseResult toml = Toml.parse(file);
            for (BooleanValue value : values) {
                if (toml.contains(value.path)) value.set(toml.getBoolean(value.path));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();

        /**
         * Here comment() ignores its lines, unlike Forge, which attaches them to the next defined
         * value and writes them into the config file.
         */
        public Builder comment(String... comment) { return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class BooleanValue {
        private final String path;
        private Boolean value;

        private BooleanValue(String path, Boolean value) {
            this.path = path;
            this.value = value;
        }

        public Boolean get() { return value; }
        public void set(Boolean value) { this.value = value; }
    }
}
