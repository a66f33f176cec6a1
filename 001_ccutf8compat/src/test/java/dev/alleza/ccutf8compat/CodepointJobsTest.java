/*
 * Checks the codepoint jobs against the stub classes with the mixins applied: a line keeping whole
 * codepoints beside its stock chars, the fixed-width renderer with the setting on and off, a typed
 * codepoint and a printer title. The setting is one static value shared by every test, so it is
 * turned back on after each one.
 */
package dev.alleza.ccutf8compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import dan200.computercraft.client.gui.ClientInputHandler;
import dan200.computercraft.client.render.text.DirectFixedWidthFontRenderer;
import dan200.computercraft.core.terminal.Palette;
import dan200.computercraft.core.terminal.TextBuffer;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;
import dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity;

import dev.alleza.ccutf8compat.access.CcUtf8ClientInputAccess;
import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;
import dev.alleza.ccutf8compat.mixins.common.cc_tweaked.PrinterBlockEntityAccessor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class CodepointJobsTest {
    @AfterEach
    void turnOn() {
        CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.set(true);
    }

    @Test
    void lineHoldsWholeCodepoints() {
        NetworkedTerminal terminal = new NetworkedTerminal(5, 1, true);
        TerminalJobsTest.setLine(terminal, 0, TerminalJobsTest.CODEPOINTS);
        // 0x416, 0x4E16 and 0x1F600 don't fit a byte, so their stock chars read '?'; cell 4 was
        // never set and keeps its blank.
        assertArrayEquals(new int[] { 0xE9, 0x416, 0x4E16, 0x1F600, ' ' }, TerminalJobsTest.line(terminal, 0));
        assertEquals("é??? ", terminal.getLine(0).toString());
        // A stock write replaces the codepoint too, so cell 3 now reads 'x' rather than 0x1F600.
        terminal.getLine(0).setChar(3, 'x');
        assertEquals('x', ((CcUtf8TextBufferAccess) terminal.getLine(0)).ccUtf8$codePointAt(3));
    }

    static List<String> drawString() {
        TextBuffer text = new TextBuffer(' ', 3);
        ((CcUtf8TextBufferAccess) text).ccUtf8$setCodePoint(0, 0xE9);
        ((CcUtf8TextBufferAccess) text).ccUtf8$setCodePoint(1, 0x4E16);
        var emitter = new DirectFixedWidthFontRenderer.QuadEmitter(new ArrayList<>());
        DirectFixedWidthFontRenderer.drawString(emitter, 0, 0, text, new TextBuffer('e', 3), new Palette());
        return emitter.drawn();
    }

    @Test
    void fixedWidthRendererSkipsCodepointsPastItsFont() {
        // Colour 'e' is digit 14, which gives palette index 15 − 14 = 1 and grey 1/15 × 255 = 17,
        // so ff111111. With the setting on, the 0x4E16 cell, past the 256-glyph font, leaves no
        // record; with it off, its stock '?' (63) is drawn at x 6.
        assertEquals(List.of("char 233 at 0.0,0.0 colour ff111111", "char 32 at 12.0,0.0 colour ff111111"), drawString());
        CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.set(false);
        assertEquals(List.of("char 233 at 0.0,0.0 colour ff111111", "char 63 at 6.0,0.0 colour ff111111",
            "char 32 at 12.0,0.0 colour ff111111"), drawString());
    }

    @Test
    void typedCodepointIsSentAsItsUtf8Bytes() {
        ClientInputHandler input = new ClientInputHandler();
        ((CcUtf8ClientInputAccess) input).ccUtf8$charTypedCodepoint(0x1F600);
        assertEquals(1, input.queued.size());
        assertEquals("char", input.queued.get(0).name());
        // 0x1F600 is F0 9F 98 80 in UTF-8, and each byte is sent as one char.
        assertArrayEquals(new Object[] { "\u00F0\u009F\u0098\u0080" }, input.queued.get(0).arguments());
    }

    @Test
    void printerTakesPageTitle() {
        PrinterBlockEntity printer = new PrinterBlockEntity();
        ((PrinterBlockEntityAccessor) printer).ccUtf8$setPageTitle("世界");
        // The title keeps characters that don't fit in a byte.
        assertEquals("世界", printer.getPageTitle());
    }
}
