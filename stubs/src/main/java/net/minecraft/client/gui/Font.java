package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/**
 * Stand-in for the game font, under its runtime and its Mojang names. It draws nothing: it records
 * each string in the buffer source. Glyphs from U+1100 on are 9 units wide, the others 5.
 */
public class Font {
    public enum DisplayMode { NORMAL }

    public int m_92895_(String text) { return text.codePoints().map(codepoint -> codepoint >= 0x1100 ? 9 : 5).sum(); }
    public int width(String text) { return m_92895_(text); }

    public void m_271703_(String text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                          MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        buffer.drawn.add(String.format("glyph %s at %.1f,%.1f colour %08x shadow %b %s background %d light %d",
            text, x, y, colour, shadow, mode, background, light));
    }

    public void drawInBatch(String text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                            MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        m_271703_(text, x, y, colour, shadow, matrix, buffer, mode, background, light);
    }
}
