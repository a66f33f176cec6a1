/*
 * Declares a single hook that takes one typed character as an int codepoint.
 */
package dev.alleza.ccutf8compat.access;

public interface CcUtf8ClientInputAccess {
    void ccUtf8$charTypedCodepoint(int codepoint);
}
