package dev.alleza.ccutf8compat;

import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The mod, as the loader creates it. Its mixins are applied from the mixin config that its
 * manifest names.
 */
@Mod("ccutf8compat")
public class CcUtf8Compat {
    public CcUtf8Compat() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CcUtf8CompatConfig.SPEC);
    }
}
