package dev.alleza.ccutf8compat.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The mod's one setting. It is a COMMON config, since the server reads it when it writes terminal
 * states, as well as the client when it reads and draws them.
 */
public class CcUtf8CompatConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLE_CC_UTF8_COMPAT = BUILDER
        .comment("Keep, send and draw whole Unicode codepoints in computer terminals.")
        .define("enableCcUtf8Compat", true);

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
