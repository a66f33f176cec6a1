package dev.alleza.ccutf8compat.access;

/**
 * Codepoint data that a TerminalState carries beside its stock contents, null until it is set: one
 * codepoint and one packed colour byte a cell, in row-major order, and the palette, three bytes a
 * colour.
 */
public interface CcUtf8TerminalStateAccess {
    void ccUtf8$setUtf8Data(int[] text, byte[] colours, byte[] palette);
    int[] ccUtf8$getUtf8Text();
    byte[] ccUtf8$getUtf8Colours();
    byte[] ccUtf8$getUtf8Palette();
}
