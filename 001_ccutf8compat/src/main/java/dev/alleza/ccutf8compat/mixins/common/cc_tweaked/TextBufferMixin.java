package dev.alleza.ccutf8compat.mixins.common.cc_tweaked;

import dan200.computercraft.core.terminal.TextBuffer;

import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a whole codepoint for each cell beside the stock chars, which hold the codepoint where it
 * fits in a byte and '?' where it does not.
 */
@Mixin(value = TextBuffer.class, remap = false)
public abstract class TextBufferMixin implements CcUtf8TextBufferAccess {
    @Unique
    private int[] ccUtf8$codePoints;

    @Shadow
    public abstract int length();

    @Shadow
    public abstract char charAt(int index);

    @Shadow
    public abstract void setChar(int index, char c);

    @Inject(method = "<init>", at = @At(value = "RETURN"), remap = false)
    private void ccUtf8$initCodePoints(CallbackInfo ci) {
        ccUtf8$codePoints = new int[length()];
        for (int i = 0; i < ccUtf8$codePoints.length; i++) {
            ccUtf8$codePoints[i] = charAt(i);
        }
    }

    /**
     * A stock write replaces the cell's codepoint with its char.
     */
    @Inject(method = "setChar", at = @At(value = "TAIL"), remap = false)
    private void ccUtf8$setCharCodePoint(int index, char c, CallbackInfo ci) {
        ccUtf8$codePoints[index] = c;
    }

    @Override
    public int ccUtf8$codePointAt(int index) {
        return ccUtf8$codePoints[index];
    }

    @Override
    public void ccUtf8$setCodePoint(int index, int codepoint) {
        setChar(index, codepoint <= 0xFF ? (char) codepoint : '?');
        ccUtf8$codePoints[index] = codepoint;
    }
}
