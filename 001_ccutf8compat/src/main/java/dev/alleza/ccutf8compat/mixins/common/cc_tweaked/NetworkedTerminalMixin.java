/*
 * Makes terminal state sync carry full codepoints. When the compat config is on, write still
 * builds a normal TerminalState with the 8-bit contents and then attaches an int codepoint array,
 * a packed colour array and a palette array to it. On the receiving side, read restores size,
 * cursor, cells and palette from those arrays and cancels the original read. If the arrays are
 * absent or the config is off, the original read runs. Both sides walk cells row by row, so arrays
 * index as y * width + x.
 */
package dev.alleza.ccutf8compat.mixins.common.cc_tweaked;

import dan200.computercraft.core.terminal.Palette;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.core.terminal.TextBuffer;
import dan200.computercraft.core.util.Colour;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;
import dan200.computercraft.shared.computer.terminal.TerminalState;

import dev.alleza.ccutf8compat.access.CcUtf8TerminalStateAccess;
import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Attaches UTF-8 codepoint data to terminal states, alongside the vanilla encoded data, and restores it on read.
 */
@Mixin(value = NetworkedTerminal.class, remap = false)
public class NetworkedTerminalMixin {
    /**
     * Maps a colour nibble 0–15 back to the hex digit stored in colour lines; for example, byte
     * 0xF0 yields background 'f' and text '0'.
     */
    @Unique
    private static final String ccUtf8$BASE_16 = "0123456789abcdef";

    /**
     * Writes the fields in the order colour flag, width, height, cursor x, cursor y, blink, packed
     * cursor colours, then the contents array. The TerminalState constructor reads from that same
     * buffer.
     */
    @Unique
    private TerminalState ccUtf8$createVanillaState(NetworkedTerminal terminal, byte[] buffer) {
        FriendlyByteBuf byteBuf = new FriendlyByteBuf(Unpooled.buffer());
        byteBuf.writeBoolean(terminal.isColour());
        byteBuf.m_130130_(terminal.getWidth());
        byteBuf.m_130130_(terminal.getHeight());
        byteBuf.m_130130_(terminal.getCursorX());
        byteBuf.m_130130_(terminal.getCursorY());
        byteBuf.writeBoolean(terminal.getCursorBlink());
        // Background goes in the high nibble and text in the low nibble: background 15 with text 0
        // gives 0xF0. Both values need to be within 0–15.
        byteBuf.writeByte((terminal.getBackgroundColour() << 4) | terminal.getTextColour());
        byteBuf.m_130087_(buffer);
        return new TerminalState(byteBuf);
    }

    @Unique
    private byte[] ccUtf8$createVanillaContents(NetworkedTerminal terminal) {
        int width = terminal.getWidth();
        int height = terminal.getHeight();
        Palette palette = terminal.getPalette();
        int sequenceIndex = 0;
        // Two bytes per cell plus three bytes for each of the 16 palette entries; a 51×19 terminal
        // needs 1938 + 48 = 1986 bytes.
        byte[] buffer = new byte[width * height * 2 + 16 * 3];
        for (int y = 0; y < height; y++) {
            TextBuffer text = terminal.getLine(y);
            TextBuffer textColour = terminal.getTextColourLine(y);
            TextBuffer backgroundColour = terminal.getBackgroundColourLine(y);
            
            for (int x = 0; x < width; x++) {
                buffer[sequenceIndex++] = (byte) (text.charAt(x) & 0xFF);
            }
            for (int x = 0; x < width; x++) {
                // Each row holds width text bytes followed by width colour bytes. A background
                // that fails to decode falls back to BLACK, and a text colour falls back to WHITE.
                buffer[sequenceIndex++] = (byte) (Terminal.getColour(backgroundColour.charAt(x), Colour.BLACK) << 4 | Terminal.getColour(textColour.charAt(x), Colour.WHITE));
            }
        }

        for (int i = 0; i < 16; i++) {
            double[] rgb = palette.getColour(i);
            // Channels from 0.0 to 1.0 are scaled and truncated, so 0.5 becomes 127 and 1.0
            // becomes 255.
            buffer[sequenceIndex++] = (byte) ((int) (rgb[0] * 255) & 0xFF);
            buffer[sequenceIndex++] = (byte) ((int) (rgb[1] * 255) & 0xFF);
            buffer[sequenceIndex++] = (byte) ((int) (rgb[2] * 255) & 0xFF);
        }

        return buffer;
    }

    /**
     * When enabled, setting the return value on this cancellable head injection replaces the
     * original write result. When disabled, the method returns without setting it, and the
     * original write proceeds.
     */
    @Inject(method = "write", at = @At(value = "HEAD"), cancellable = true, remap = false)
    private void ccUtf8$writeUtf8State(CallbackInfoReturnable<TerminalState> cir) {
        if (!CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get()) return;

        NetworkedTerminal terminal = (NetworkedTerminal)((Object) this);
        int size = terminal.getWidth() * terminal.getHeight();
        int[] contentsText = new int[size];
        byte[] contentsColours = new byte[size];
        byte[] palette = new byte[16 * 3];
        int textSequenceIndex = 0;
        int coloursSequenceIndex = 0;
        int paletteSequenceIndex = 0;
        for (int y = 0; y < terminal.getHeight(); y++) {
            TextBuffer text = terminal.getLine(y);
            TextBuffer textColour = terminal.getTextColourLine(y);
            TextBuffer backgroundColour = terminal.getBackgroundColourLine(y);
            CcUtf8TextBufferAccess textAccess = (CcUtf8TextBufferAccess) text;
            for (int x = 0; x < terminal.getWidth(); x++) {
                // Full codepoints are kept here, unlike the 8-bit truncation in the vanilla
                // contents.
                contentsText[textSequenceIndex++] = textAccess.ccUtf8$codePointAt(x);
            }
            for (int x = 0; x < terminal.getWidth(); x++) {
                contentsColours[coloursSequenceIndex++] = (byte) (Terminal.getColour(backgroundColour.charAt(x), Colour.BLACK) << 4 | Terminal.getColour(textColour.charAt(x), Colour.WHITE));
            }
        }
        for (int p = 0; p < 16; p++) {
            double[] rgb = terminal.getPalette().getColour(p);
            palette[paletteSequenceIndex++] = (byte) ((int) (rgb[0] * 255) & 0xFF);
            palette[paletteSequenceIndex++] = (byte) ((int) (rgb[1] * 255) & 0xFF);
            palette[paletteSequenceIndex++] = (byte) ((int) (rgb[2] * 255) & 0xFF);
        }
        // The returned state carries both the vanilla payload and the full arrays.
        TerminalState state = ccUtf8$createVanillaState(terminal, ccUtf8$createVanillaContents(terminal));
        ((CcUtf8TerminalStateAccess) state).ccUtf8$setUtf8Data(contentsText, contentsColours, palette);

        cir.setReturnValue(state);
    }

    @Inject(method = "read", at = @At(value = "HEAD"), cancellable = true, remap = false)
    private void ccUtf8$readUtf8State(TerminalState state, CallbackInfo ci) {
        if (!CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get()) return;

        CcUtf8TerminalStateAccess utf8State = (CcUtf8TerminalStateAccess)((Object) state);
        int[] textContents = utf8State.ccUtf8$getUtf8Text();
        byte[] colourContents = utf8State.ccUtf8$getUtf8Colours();
        byte[] paletteContents = utf8State.ccUtf8$getUtf8Palette();
        // A state with no attached arrays falls through to the original read.
        if (textContents == null || colourContents == null || paletteContents == null) return;

        TerminalStateAccessor accessor = (TerminalStateAccessor)((Object) state);
        NetworkedTerminal terminal = (NetworkedTerminal)((Object) this);

        // Resizing happens before lines are fetched, so the loops below walk the new dimensions.
        // Each array must hold at least width × height entries, and the palette array at least 48,
        // or the loops throw ArrayIndexOutOfBoundsException.
        terminal.resize(accessor.ccUtf8$getWidth(), accessor.ccUtf8$getHeight());
        terminal.setCursorPos(accessor.ccUtf8$getCursorX(), accessor.ccUtf8$getCursorY());
        terminal.setCursorBlink(accessor.ccUtf8$getCursorBlink());
        terminal.setBackgroundColour(accessor.ccUtf8$getCursorBgColour());
        terminal.setTextColour(accessor.ccUtf8$getCursorFgColour());

        int textSequenceIndex = 0;
        int coloursSequenceIndex = 0;
        int paletteSequenceIndex = 0;
        for (int y = 0; y < terminal.getHeight(); y++) {
            TextBuffer text = terminal.getLine(y);
            TextBuffer textColour = terminal.getTextColourLine(y);
            TextBuffer backgroundColour = terminal.getBackgroundColourLine(y);
            CcUtf8TextBufferAccess textAccess = (CcUtf8TextBufferAccess) text;
            for (int x = 0; x < terminal.getWidth(); x++) {
                textAccess.ccUtf8$setCodePoint(x, textContents[textSequenceIndex++]);
            }
            for (int x = 0; x < terminal.getWidth(); x++) {
                // The byte is sign-extended, but both nibbles are masked: 0xF0 arrives as -16 and
                // still decodes to 15 and 0.
                int currentByte = colourContents[coloursSequenceIndex++];
                backgroundColour.setChar(x, ccUtf8$BASE_16.charAt((currentByte >> 4) & 0xF));
                textColour.setChar(x, ccUtf8$BASE_16.charAt(currentByte & 0xF));
            }
        }
        Palette palette = terminal.getPalette();
        for (int p = 0; p < 16; p++) {
            // The 0xFF mask undoes the byte's sign, so byte -1 becomes 255 and then 1.0.
            double r = (paletteContents[paletteSequenceIndex++] & 0xFF) / 255.0;
            double g = (paletteContents[paletteSequenceIndex++] & 0xFF) / 255.0;
            double b = (paletteContents[paletteSequenceIndex++] & 0xFF) / 255.0;
            palette.setColour(p, r, g, b);
        }
        // setChanged comes only after every cell and palette entry is written. The cancel skips
        // the original read, which would otherwise overwrite the cells with the 8-bit contents.
        terminal.setChanged();
        ci.cancel();
    }
}
