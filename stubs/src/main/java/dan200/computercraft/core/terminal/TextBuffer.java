package dan200.computercraft.core.terminal;

import java.util.Arrays;

/**
 * Stand-in for CC: Tweaked's TextBuffer: one line of a terminal, a char a cell.
 */
public class TextBuffer {
    private final char[] text;

    public TextBuffer(char c, int length) {
        text = new char[length];
        Arrays.fill(text, c);
    }

    public int length() { return text.length; }
    public char charAt(int index) { return text[index]; }
    public void setChar(int index, char c) { text[index] = c; }
    public String toString() { return new String(text); }
}
