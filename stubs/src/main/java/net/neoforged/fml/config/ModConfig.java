// Stand-in for FML's ModConfig: only the config type is used.
package net.neoforged.fml.config;

public final class ModConfig {

    private ModConfig() {}

    public enum Type {
        COMMON
    }
}
