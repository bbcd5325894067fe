// Stand-in for FML's ModContainer: registering a config spec loads it, as the loader does.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load();
    }
}
