/*
 * Each getter is a Mixin accessor bound by its annotation's name to one field of TerminalState and
 * returns that field's value; since remap is off, these names must be the field names that CC:
 * Tweaked itself uses, unmapped.
 */
package dev.alleza.ccutf8compat.mixins.common.cc_tweaked;

import dan200.computercraft.shared.computer.terminal.TerminalState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Interface for reading a terminal state's size, cursor and cursor colours.
 */
@Mixin(value = TerminalState.class, remap = false)
public interface TerminalStateAccessor {
    @Accessor(value = "width")
    int ccUtf8$getWidth();

    @Accessor(value = "height")
    int ccUtf8$getHeight();

    @Accessor(value = "cursorX")
    int ccUtf8$getCursorX();

    @Accessor(value = "cursorY")
    int ccUtf8$getCursorY();

    @Accessor(value = "cursorBlink")
    boolean ccUtf8$getCursorBlink();

    @Accessor(value = "cursorBgColour")
    int ccUtf8$getCursorBgColour();

    @Accessor(value = "cursorFgColour")
    int ccUtf8$getCursorFgColour();
}
