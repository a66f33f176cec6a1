/*
 * Replaces NetworkedTerminal's write and read when the compat config is enabled, so full code
 * points survive the trip. On write it collects per-cell code points, packed colour bytes and
 * palette bytes. It then builds a stock TerminalState by decoding a hand-written buffer and
 * attaches the three arrays through the access interface. On read, if all three arrays are
 * present, it restores size, cursor, colours, cells and palette from them and cancels the stock
 * read; otherwise the stock read runs. Both sides depend on the same row-major layout:
 * width*height cells and 16*3 palette bytes.
 */
package dev.alleza.ccutf8compat.mixins.common.cc_tweaked;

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

@Mixin(value = NetworkedTerminal.class, remap = false)
public class NetworkedTerminalMixin {
    /**
     * Turns a 0–15 colour nibble back into the colour character stored in the colour lines.
     */
    @Unique
    private static final String ccUtf8$BASE_16 = "0123456789abcdef";

    // Builds a regular TerminalState by running the stock codec over a hand-written buffer.
    @Unique
    private TerminalState ccUtf8$createVanillaState(NetworkedTerminal self, byte[] contents) {
        final var buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(self.isColour());
        buf.writeVarInt(self.getWidth());
        buf.writeVarInt(self.getHeight());
        buf.writeVarInt(self.getCursorX());
        buf.writeVarInt(self.getCursorY());
        buf.writeBoolean(self.getCursorBlink());
        buf.writeByte((self.getBackgroundColour() << 4) | self.getTextColour());
        buf.writeByteArray(contents);
        return TerminalState.STREAM_CODEC.decode(buf);
    }

    @Unique
    private byte[] ccUtf8$createVanillaContents(NetworkedTerminal self) {
        final var width = self.getWidth();
        final var height = self.getHeight();
        final var palette = self.getPalette();
        // Each row holds width text bytes followed by width colour bytes, and the rows are
        // followed by 16 palette entries of three bytes. A 51 by 19 terminal therefore needs
        // 51*19*2+48 = 1986 bytes.
        final var contents = new byte[width * height * 2 + 16 * 3];
        int idx = 0;
        for (int y = 0; y < height; y++) {
            final TextBuffer text = self.getLine(y);
            final TextBuffer textColour = self.getTextColourLine(y);
            final TextBuffer backgroundColour = self.getBackgroundColourLine(y);
            for (int x = 0; x < width; x++) {
                // Only the low 8 bits of each char are kept here; full code points travel in the
                // separate UTF-8 text array.
                contents[idx++] = (byte) (text.charAt(x) & 0xFF);
            }
            for (int x = 0; x < width; x++) {
                // The background colour goes in the high nibble, defaulting to black, and the text
                // colour in the low nibble, defaulting to white.
                contents[idx++] = (byte) ((Terminal.getColour(backgroundColour.charAt(x), Colour.BLACK) << 4) | Terminal.getColour(textColour.charAt(x), Colour.WHITE));
            }
        }
        for (int i = 0; i < 16; i++) {
            for (double colour : palette.getColour(i)) {
                // Each channel from 0.0 to 1.0 is scaled and truncated, so 0.5 becomes 127.
                contents[idx++] = (byte) ((int) (colour * 255) & 0xFF);
            }
        }
        return contents;
    }

    @Inject(method = "write", at = @At("HEAD"), cancellable = true, remap = false)
    private void ccUtf8$writeUtf8State(CallbackInfoReturnable<TerminalState> cir) {
        // Returning without cancelling lets the stock write run unchanged.
        if (!CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get()) {
            return;
        }

        final var self = (NetworkedTerminal) (Object) this;
        final var width = self.getWidth();
        final var height = self.getHeight();
        final var palette = self.getPalette();
        // Unlike the stock contents, text and colours go in separate arrays here, with one int
        // code point per cell in row-major order.
        final var textContents = new int[width * height];
        final var colourContents = new byte[width * height];
        final var paletteContents = new byte[16 * 3];

        int textIdx = 0;
        int colourIdx = 0;
        int paletteIdx = 0;

        for (int y = 0; y < height; y++) {
            final TextBuffer text = self.getLine(y);
            final TextBuffer textColour = self.getTextColourLine(y);
            final TextBuffer backgroundColour = self.getBackgroundColourLine(y);
            final var textAccess = (CcUtf8TextBufferAccess) text;
            for (int x = 0; x < width; x++) {
                textContents[textIdx++] = textAccess.ccUtf8$codePointAt(x);
            }
            for (int x = 0; x < width; x++) {
                colourContents[colourIdx++] = (byte) ((Terminal.getColour(backgroundColour.charAt(x), Colour.BLACK) << 4) | Terminal.getColour(textColour.charAt(x), Colour.WHITE));
            }
        }

        for (int i = 0; i < 16; i++) {
            for (double colour : palette.getColour(i)) {
                paletteContents[paletteIdx++] = (byte) ((int) (colour * 255) & 0xFF);
            }
        }

        // The stock state is still built from full contents, so its regular fields are filled in
        // as usual before the UTF-8 arrays are attached.
        final var vanillaState = ccUtf8$createVanillaState(self, ccUtf8$createVanillaContents(self));
        ((CcUtf8TerminalStateAccess) (Object) vanillaState).ccUtf8$setUtf8Data(textContents, colourContents, paletteContents);
        // Setting a return value on a cancellable injection cancels the stock write.
        cir.setReturnValue(vanillaState);
    }

    @Inject(method = "read", at = @At("HEAD"), cancellable = true, remap = false)
    private void ccUtf8$readUtf8State(TerminalState state, CallbackInfo ci) {
        if (!CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get()) {
            return;
        }

        final var utf8State = (CcUtf8TerminalStateAccess) (Object) state;
        final var textContents = utf8State.ccUtf8$getUtf8Text();
        final var colourContents = utf8State.ccUtf8$getUtf8Colours();
        final var paletteContents = utf8State.ccUtf8$getUtf8Palette();
        // Without UTF-8 data, fall back to the stock read.
        if (textContents == null || colourContents == null || paletteContents == null) {
            return;
        }

        final var accessor = (TerminalStateAccessor) (Object) state;
        final var self = (NetworkedTerminal) (Object) this;
        // Resizing comes first, so the line buffers have the sent dimensions before any cell is
        // written. Width and height are then read back from the terminal.
        self.resize(accessor.ccUtf8$getWidth(), accessor.ccUtf8$getHeight());
        self.setCursorPos(accessor.ccUtf8$getCursorX(), accessor.ccUtf8$getCursorY());
        self.setCursorBlink(accessor.ccUtf8$getCursorBlink());
        self.setBackgroundColour(accessor.ccUtf8$getCursorBgColour());
        self.setTextColour(accessor.ccUtf8$getCursorFgColour());

        final var width = self.getWidth();
        final var height = self.getHeight();
        int textIdx = 0;
        int colourIdx = 0;
        int paletteIdx = 0;

        for (int y = 0; y < height; y++) {
            final TextBuffer text = self.getLine(y);
            final TextBuffer textColour = self.getTextColourLine(y);
            final TextBuffer backgroundColour = self.getBackgroundColourLine(y);
            final var textAccess = (CcUtf8TextBufferAccess) text;
            for (int x = 0; x < width; x++) {
                // The indexes walk the same row-major order the writer used, which means each
                // array must hold at least width*height entries.
                textAccess.ccUtf8$setCodePoint(x, textContents[textIdx++]);
            }
            for (int x = 0; x < width; x++) {
                final var colour = colourContents[colourIdx++];
                // The & 0xF matters because bytes are signed. For 0xF0, stored as -16, the shift
                // gives -1, masking gives 15, and the result is 'f'; the low nibble 0 gives '0'.
                backgroundColour.setChar(x, ccUtf8$BASE_16.charAt((colour >> 4) & 0xF));
                textColour.setChar(x, ccUtf8$BASE_16.charAt(colour & 0xF));
            }
        }

        final var palette = self.getPalette();
        for (int i = 0; i < 16; i++) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and then 1.0.
            final var r = (paletteContents[paletteIdx++] & 0xFF) / 255.0;
            final var g = (paletteContents[paletteIdx++] & 0xFF) / 255.0;
            final var b = (paletteContents[paletteIdx++] & 0xFF) / 255.0;
            palette.setColour(i, r, g, b);
        }

        self.setChanged();
        // Cancelling skips the stock read, so the values restored above stay in place.
        ci.cancel();
    }
}
