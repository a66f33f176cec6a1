package dev.alleza.ccutf8compat.client.render;

import dan200.computercraft.client.render.text.FixedWidthFontRenderer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public final class CcUtf8RenderUtil {
    private CcUtf8RenderUtil() {
    }

    /**
     * Draws one glyph with the game font at a cell's origin: centred when it is narrower than the
     * cell, from the cell's left edge when it is wider, without shadow or background.
     */
    public static void drawGlyph(Font font, String glyph, float x, float y, int colour, Matrix4f matrix,
                                 MultiBufferSource buffer, int light) {
        final var drawX = x + Math.max(0.0F, (FixedWidthFontRenderer.FONT_WIDTH - font.width(glyph)) / 2.0F);
        font.drawInBatch(glyph, drawX, y, colour, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, light);
    }
}
