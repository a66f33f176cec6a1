/*
 * server() fills a 4×2 terminal with codepoints, colours, a palette entry and cursor state.
 * serverToClient writes that state, passes it through send and applies it to a 7×3 client, and the
 * tests check what arrives. send is the one step that a subclass overrides to change how a state
 * crosses the wire. lecternDraws renders a terminal on the lectern and returns the recorded draws.
 */
package dev.alleza.ccutf8compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import com.mojang.blaze3d.vertex.PoseStack;

import dan200.computercraft.client.render.CustomLecternRenderer;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;
import dan200.computercraft.shared.computer.terminal.TerminalState;
import dan200.computercraft.shared.lectern.CustomLecternBlockEntity;

import dev.alleza.ccutf8compat.access.CcUtf8TerminalStateAccess;
import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs that 002 has its own mixins for: 002 runs these tests again, with its encode and decode.
 */
public class TerminalJobsTest {
    /**
     * Only 0xE9 fits a stock char; the others take two, three and four bytes in UTF-8, and the
     * last lies outside the Basic Multilingual Plane.
     */
    static final int[] CODEPOINTS = { 0xE9, 0x416, 0x4E16, 0x1F600 };

    /**
     * A state's trip over the wire, as 1.20.1 makes it.
     */
    protected TerminalState send(TerminalState state) {
        ByteBuf wire = Unpooled.buffer();
        state.write(new FriendlyByteBuf(wire));
        // Reads a copy of the written bytes, so the reader starts at their first byte, as it would
        // for a received packet.
        return new TerminalState(new FriendlyByteBuf(Unpooled.wrappedBuffer(ByteBufUtil.getBytes(wire))));
    }

    static void setLine(Terminal terminal, int y, int... codepoints) {
        for (int x = 0; x < codepoints.length; x++) {
            ((CcUtf8TextBufferAccess) terminal.getLine(y)).ccUtf8$setCodePoint(x, codepoints[x]);
        }
    }

    static int[] line(Terminal terminal, int y) {
        return IntStream.range(0, terminal.getWidth()).map(((CcUtf8TextBufferAccess) terminal.getLine(y))::ccUtf8$codePointAt).toArray();
    }

    NetworkedTerminal serverToClient(NetworkedTerminal server) {
        // This size differs from the server's, so the width and height asserted can only have come
        // from the state.
        NetworkedTerminal client = new NetworkedTerminal(7, 3, true);
        client.read(send(server.write()));
        return client;
    }

    static NetworkedTerminal server() {
        NetworkedTerminal server = new NetworkedTerminal(4, 2, true);
        setLine(server, 1, CODEPOINTS);
        server.getTextColourLine(1).setChar(2, 'e');
        server.getBackgroundColourLine(1).setChar(2, '3');
        server.getPalette().setColour(5, 0.2, 0.4, 1.0);
        server.setCursorPos(3, 1);
        server.setCursorBlink(true);
        server.setTextColour(4);
        server.setBackgroundColour(11);
        return server;
    }

    @AfterEach
    void turnOn() {
        CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.set(true);
    }

    @Test
    void clientGetsServerTerminalWithCodepoints() {
        NetworkedTerminal client = serverToClient(server());
        assertEquals(List.of(4, 2, 3, 1, true, 4, 11), List.of(client.getWidth(), client.getHeight(), client.getCursorX(),
            client.getCursorY(), client.getCursorBlink(), client.getTextColour(), client.getBackgroundColour()));
        assertArrayEquals(CODEPOINTS, line(client, 1));
        // Unset cells keep the defaults, digit 0 for text and f (15) for background, so cell 2's
        // 'e' and '3' sit among them.
        assertEquals("00e0", client.getTextColourLine(1).toString());
        assertEquals("ff3f", client.getBackgroundColourLine(1).toString());
        // The 0.002 tolerance allows for a channel carried as a byte: rounding to steps of 1/255
        // errs by at most about 0.00196.
        assertArrayEquals(new double[] { 0.2, 0.4, 1.0 }, client.getPalette().getColour(5), 0.002);
    }

    @Test
    void settingOffSendsStockContents() {
        CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.set(false);
        // With the setting off, the written state carries no codepoint data, so the copy that is
        // read back holds null.
        assertNull(((CcUtf8TerminalStateAccess) send(server().write())).ccUtf8$getUtf8Text());
        NetworkedTerminal client = serverToClient(server());
        assertEquals("é???", client.getLine(1).toString());
        // The client's codepoints then come from the stock chars, so every codepoint that didn't
        // fit in a byte arrives as '?'.
        assertArrayEquals(new int[] { 0xE9, '?', '?', '?' }, line(client, 1));
        assertEquals(List.of(4, 2, 3, 1, true), List.of(client.getWidth(), client.getHeight(), client.getCursorX(),
            client.getCursorY(), client.getCursorBlink()));
    }

    static List<String> lecternDraws() {
        NetworkedTerminal terminal = new NetworkedTerminal(26, 20, true);
        setLine(terminal, 1, 'Ж', '世', ' ', 'a');
        terminal.getTextColourLine(1).setChar(3, 'e');
        terminal.setCursorPos(2, 1);
        MultiBufferSource buffer = new MultiBufferSource();
        new CustomLecternRenderer().render(new CustomLecternBlockEntity(terminal), 0, new PoseStack(), buffer, 0, 0);
        return buffer.drawn;
    }

    @Test
    void lecternDrawsEachGlyphWithTheFont() {
        String rest = " shadow false NORMAL background 0 light 15728880";
        // Each cell's x is 6 × column plus centring: 0.5 means a glyph 5 wide, since (6 − 5) / 2 =
        // 0.5, and 世 starts at its cell's edge; row 1 gives y 9. Text colour '0' maps to palette
        // 15, which is white, and 'a' has 'e', which maps to palette 1 (ff111111). The blank cell
        // 2 draws no glyph.
        assertEquals(List.of("background at 0.0,0.0 margins 3.33 3.33 2.00 2.00", "cursor at 2,1",
            "glyph Ж at 0.5,9.0 colour ffffffff" + rest,
            "glyph 世 at 6.0,9.0 colour ffffffff" + rest,
            "glyph a at 18.5,9.0 colour ff111111" + rest), lecternDraws());
    }

    @Test
    void settingOffDrawsStockTerminal() {
        CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.set(false);
        // With the setting off, the lectern makes just the single stock drawTerminal call.
        assertEquals(List.of("terminal at 0.0,0.0 margins 3.33 3.33 2.00 2.00"), lecternDraws());
    }
}
