package dan200.computercraft.client.render.text;

import java.util.List;

import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.core.util.Colour;

/**
 * Stand-in for CC: Tweaked's fixed-width terminal renderer. It draws nothing: it records each call in
 * the emitter.
 */
public class FixedWidthFontRenderer {
    public static final int FONT_WIDTH = 6;
    public static final int FONT_HEIGHT = 9;

    public record QuadEmitter(List<String> drawn) { }

    public static void drawTerminal(QuadEmitter emitter, float x, float y, Terminal terminal,
                                    float top, float bottom, float left, float right) {
        emitter.drawn().add(String.format("terminal at %.1f,%.1f margins %.2f %.2f %.2f %.2f", x, y, top, bottom, left, right));
    }

    public static void drawTerminalBackground(QuadEmitter emitter, float x, float y, Terminal terminal,
                                              float top, float bottom, float left, float right) {
        emitter.drawn().add(String.format("background at %.1f,%.1f margins %.2f %.2f %.2f %.2f", x, y, top, bottom, left, right));
    }

    /**
     * This stub records the cursor even when it is not blinking or lies off-screen; CC: Tweaked
     * draws it only while it is visible.
     */
    public static void drawCursor(QuadEmitter emitter, float x, float y, Terminal terminal) {
        emitter.drawn().add("cursor at " + terminal.getCursorX() + "," + terminal.getCursorY());
    }

    /**
     * The palette index of a colour line's char.
     */
    public static int getColour(char c, Colour def) { return 15 - Terminal.getColour(c, def); }
}
