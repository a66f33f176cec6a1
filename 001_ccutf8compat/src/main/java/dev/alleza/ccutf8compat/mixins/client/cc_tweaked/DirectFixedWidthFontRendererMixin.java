/*
 * Replaces drawString of the direct fixed-width renderer. With the compat config on, each cell is
 * drawn from its stored codepoint; with it off, each cell is drawn from its char. Every cell is
 * handed to the renderer's own private drawChar through an invoker, placed FONT_WIDTH apart along
 * x.
 */
package dev.alleza.ccutf8compat.mixins.client.cc_tweaked;

import dan200.computercraft.client.render.text.DirectFixedWidthFontRenderer;
import dan200.computercraft.client.render.text.FixedWidthFontRenderer;
import dan200.computercraft.core.terminal.Palette;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.core.terminal.TextBuffer;
import dan200.computercraft.core.util.Colour;

import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Rewrites drawString to draw the stored codepoints instead of character values.
 */
@Mixin(value = DirectFixedWidthFontRenderer.class, remap = false)
public class DirectFixedWidthFontRendererMixin {
    
    @Overwrite(remap = false)
    public static void drawString(DirectFixedWidthFontRenderer.QuadEmitter emitter, float x, float y, TextBuffer text, TextBuffer textColour, Palette palette) {
        // The flag is read once per call, so every cell of one string is drawn in the same mode.
        Boolean enabled = CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get();
        CcUtf8TextBufferAccess textAccess = (CcUtf8TextBufferAccess) text;
        for (int i = 0; i < text.length(); i++) {
            // The colour index is 15 minus the decoded text colour, with Colour.BLACK as the
            // fallback argument, and is then mapped through the palette.
            int colour = palette.getRenderColours(15 - Terminal.getColour(textColour.charAt(i), Colour.BLACK));
            // When disabled there is no range check below, so the raw char value reaches drawChar
            // unchanged.
            int codepoint = enabled ? textAccess.ccUtf8$codePointAt(i) : text.charAt(i);
            // When enabled, codepoints outside the 256-glyph font range are skipped here
            if (enabled && (codepoint < 0 || codepoint > 0xFF)) continue;
            ccUtf8$drawChar(emitter, x + i * FixedWidthFontRenderer.FONT_WIDTH, y, codepoint, colour);
        }
    }

    /**
     * Mixin replaces this body with a call to the target's drawChar, so the AssertionError is
     * never reached once the mixin applies.
     */
    @Invoker(value = "drawChar")
    private static void ccUtf8$drawChar(DirectFixedWidthFontRenderer.QuadEmitter emitter, float x, float y, int index, int colour) {
        throw new AssertionError();
    }
}
