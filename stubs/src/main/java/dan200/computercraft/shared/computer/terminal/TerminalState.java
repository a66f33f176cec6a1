package dan200.computercraft.shared.computer.terminal;

import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.core.util.Colour;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Stand-in for CC: Tweaked's terminal state, for 1.20.1 (new TerminalState(buf)) and 1.21
 * (STREAM_CODEC), in the stock layout: colour flag, size, cursor, blink, the cursor's colours packed
 * in a byte, then contents: each row's low byte of each char and packed colours a cell, then the
 * palette, three bytes a colour.
 */
public class TerminalState {
    public static final StreamCodec<FriendlyByteBuf, TerminalState> STREAM_CODEC =
        StreamCodec.ofMember(TerminalState::write, TerminalState::new);

    private final boolean colour;
    private final int width, height, cursorX, cursorY, cursorBgColour, cursorFgColour;
    private final boolean cursorBlink;
    private final byte[] contents;

    TerminalState(NetworkedTerminal terminal) {
        colour = terminal.isColour();
        width = terminal.getWidth();
        height = terminal.getHeight();
        cursorX = terminal.getCursorX();
        cursorY = terminal.getCursorY();
        cursorBlink = terminal.getCursorBlink();
        cursorBgColour = terminal.getBackgroundColour();
        cursorFgColour = terminal.getTextColour();
        contents = new byte[width * height * 2 + 16 * 3];
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) contents[i++] = (byte) terminal.getLine(y).charAt(x);
            for (int x = 0; x < width; x++) {
                contents[i++] = (byte) (Terminal.getColour(terminal.getBackgroundColourLine(y).charAt(x), Colour.BLACK) << 4
                    | Terminal.getColour(terminal.getTextColourLine(y).charAt(x), Colour.WHITE));
            }
        }
        for (int p = 0; p < 16; p++) {
            for (double channel : terminal.getPalette().getColour(p)) contents[i++] = (byte) (channel * 255);
        }
    }

    public TerminalState(FriendlyByteBuf buf) {
        colour = buf.readBoolean();
        width = buf.readVarInt();
        height = buf.readVarInt();
        cursorX = buf.readVarInt();
        cursorY = buf.readVarInt();
        cursorBlink = buf.readBoolean();
        byte cursorColours = buf.readByte();
        cursorBgColour = cursorColours >> 4 & 0xF;
        cursorFgColour = cursorColours & 0xF;
        contents = buf.readByteArray();
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(colour);
        buf.writeVarInt(width);
        buf.writeVarInt(height);
        buf.writeVarInt(cursorX);
        buf.writeVarInt(cursorY);
        buf.writeBoolean(cursorBlink);
        buf.writeByte(cursorBgColour << 4 | cursorFgColour);
        buf.writeByteArray(contents);
    }

    void apply(NetworkedTerminal terminal) {
        terminal.resize(width, height);
        terminal.setCursorPos(cursorX, cursorY);
        terminal.setCursorBlink(cursorBlink);
        terminal.setBackgroundColour(cursorBgColour);
        terminal.setTextColour(cursorFgColour);
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) terminal.getLine(y).setChar(x, (char) (contents[i++] & 0xFF));
            for (int x = 0; x < width; x++) {
                terminal.getBackgroundColourLine(y).setChar(x, Character.forDigit(contents[i] >> 4 & 0xF, 16));
                terminal.getTextColourLine(y).setChar(x, Character.forDigit(contents[i++] & 0xF, 16));
            }
        }
        for (int p = 0; p < 16; p++) {
            terminal.getPalette().setColour(p, (contents[i++] & 0xFF) / 255.0, (contents[i++] & 0xFF) / 255.0, (contents[i++] & 0xFF) / 255.0);
        }
        terminal.setChanged();
    }
}
