package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Stand-in for Forge's ModLoadingContext: a config that the mod being created registers is loaded
 * at once from config/MODID-TYPE.toml under the working directory.
 */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    String activeModId;

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.load(Path.of("config", activeModId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
