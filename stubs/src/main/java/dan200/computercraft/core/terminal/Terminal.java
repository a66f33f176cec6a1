package dan200.computercraft.core.terminal;

import dan200.computercraft.core.util.Colour;

/**
 * Stand-in for CC: Tweaked's terminal: lines of text, of text colours and of background colours (as
 * hex digits), a cursor and a palette.
 */
public class Terminal {
    private static final String BASE_16 = "0123456789abcdef";

    private final boolean colour;
    private final Palette palette = new Palette();
    private int width;
    private int height;
    private int cursorX;
    private int cursorY;
    private boolean cursorBlink;
    private int textColour = Colour.WHITE.digit;
    private int backgroundColour = Colour.BLACK.digit;
    private TextBuffer[] text;
    private TextBuffer[] textColours;
    private TextBuffer[] backgroundColours;

    public Terminal(int width, int height, boolean colour) {
        this.colour = colour;
        resize(width, height);
    }

    /**
     * Blanks the terminal at its new size.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // Fresh blank lines replace the old ones; CC: Tweaked's resize copies over the old
        // contents that still fit.
        text = new TextBuffer[height];
        textColours = new TextBuffer[height];
        backgroundColours = new TextBuffer[height];
        for (int y = 0; y < height; y++) {
            text[y] = new TextBuffer(' ', width);
            textColours[y] = new TextBuffer(BASE_16.charAt(textColour), width);
            backgroundColours[y] = new TextBuffer(BASE_16.charAt(backgroundColour), width);
        }
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public TextBuffer getLine(int y) { return text[y]; }
    public TextBuffer getTextColourLine(int y) { return textColours[y]; }
    public TextBuffer getBackgroundColourLine(int y) { return backgroundColours[y]; }
    public Palette getPalette() { return palette; }
    public boolean isColour() { return colour; }
    public int getCursorX() { return cursorX; }
    public int getCursorY() { return cursorY; }
    public boolean getCursorBlink() { return cursorBlink; }
    public int getBackgroundColour() { return backgroundColour; }
    public int getTextColour() { return textColour; }
    public void setCursorBlink(boolean blink) { cursorBlink = blink; }
    public void setBackgroundColour(int colour) { backgroundColour = colour; }
    public void setTextColour(int colour) { textColour = colour; }
    /**
     * This is empty here, and no setter calls it; CC: Tweaked's setters call it to mark the
     * terminal as changed.
     */
    public void setChanged() { }

    public void setCursorPos(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    /**
     * The colour that a colour line's char stands for, or the default's where it is no hex digit.
     */
    public static int getColour(char c, Colour def) {
        int digit = BASE_16.indexOf(c);
        return digit < 0 ? def.digit : digit;
    }
}
