package net.minecraft.client;

import net.minecraft.client.gui.Font;

/**
 * Stand-in for the game client: it holds the font, under its runtime and its Mojang names.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public final Font font = f_91062_;

    public static Minecraft m_91087_() { return INSTANCE; }
    public static Minecraft getInstance() { return INSTANCE; }
}
