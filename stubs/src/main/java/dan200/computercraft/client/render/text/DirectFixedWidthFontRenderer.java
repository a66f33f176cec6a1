package dan200.computercraft.client.render.text;

import java.util.List;

import dan200.computercraft.core.terminal.Palette;
import dan200.computercraft.core.terminal.TextBuffer;
import dan200.computercraft.core.util.Colour;

/**
 * Stand-in for CC: Tweaked's direct fixed-width renderer, whose font holds 256 glyphs. It draws
 * nothing: it records each char in the emitter.
 */
public class DirectFixedWidthFontRenderer {
    public record QuadEmitter(List<String> drawn) { }

    public static void drawString(QuadEmitter emitter, float x, float y, TextBuffer text, TextBuffer textColour, Palette palette) {
        for (int i = 0; i < text.length(); i++) {
            drawChar(emitter, x + i * FixedWidthFontRenderer.FONT_WIDTH, y, text.charAt(i),
                palette.getRenderColours(FixedWidthFontRenderer.getColour(textColour.charAt(i), Colour.BLACK)));
        }
    }

    private static void drawChar(QuadEmitter emitter, float x, float y, int index, int colour) {
        emitter.drawn().add(String.format("char %d at %.1f,%.1f colour %08x", index, x, y, colour));
    }
}
