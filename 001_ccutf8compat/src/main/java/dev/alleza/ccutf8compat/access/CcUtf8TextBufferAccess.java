/*
 * Lets a TextBuffer be read and written as one int codepoint per cell index.
 */
package dev.alleza.ccutf8compat.access;

public interface CcUtf8TextBufferAccess {
    int ccUtf8$codePointAt(int index);
    void ccUtf8$setCodePoint(int index, int codepoint);
}
