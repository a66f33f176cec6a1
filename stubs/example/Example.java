import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;

import com.mojang.blaze3d.vertex.PoseStack;

import dan200.computercraft.client.gui.ClientInputHandler;
import dan200.computercraft.client.render.CustomLecternRenderer;
import dan200.computercraft.client.render.text.DirectFixedWidthFontRenderer;
import dan200.computercraft.shared.computer.terminal.NetworkedTerminal;
import dan200.computercraft.shared.computer.terminal.TerminalState;
import dan200.computercraft.shared.lectern.CustomLecternBlockEntity;
import dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity;

import dev.alleza.ccutf8compat.access.CcUtf8ClientInputAccess;
import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;
import dev.alleza.ccutf8compat.mixins.common.cc_tweaked.PrinterBlockEntityAccessor;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.FriendlyByteBuf;

/**
 * The host's part of the example, run after the stand-in loader has loaded the mod: takes the text
 * on the command line through the mod and prints what each step gave.
 */
public class Example {
    public static void main(String[] args) {
        String text = String.join(" ", args);
        System.out.println("enableCcUtf8Compat = " + CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get());

        NetworkedTerminal server = new NetworkedTerminal(26, 20, true);
        int[] codepoints = text.codePoints().limit(server.getWidth()).toArray();
        for (int x = 0; x < codepoints.length; x++) {
            ((CcUtf8TextBufferAccess) server.getLine(0)).ccUtf8$setCodePoint(x, codepoints[x]);
        }
        System.out.println("server line 0 codepoints: " + Arrays.toString(codepoints));

        ByteBuf wire = Unpooled.buffer();
        server.write().write(new FriendlyByteBuf(wire));
        System.out.println("terminal state on the wire: " + wire.readableBytes() + " bytes");
        NetworkedTerminal client = new NetworkedTerminal(51, 19, true);
        client.read(new TerminalState(new FriendlyByteBuf(wire)));
        StringBuilder line = new StringBuilder();
        for (int x = 0; x < client.getWidth(); x++) {
            line.appendCodePoint(((CcUtf8TextBufferAccess) client.getLine(0)).ccUtf8$codePointAt(x));
        }
        System.out.println("client line 0: \"" + line + "\", stock chars \"" + client.getLine(0) + "\"");

        MultiBufferSource lectern = new MultiBufferSource();
        new CustomLecternRenderer().render(new CustomLecternBlockEntity(client), 0, new PoseStack(), lectern, 0, 0);
        lectern.drawn.forEach(drawn -> System.out.println("lectern drew " + drawn));
        var emitter = new DirectFixedWidthFontRenderer.QuadEmitter(new ArrayList<>());
        DirectFixedWidthFontRenderer.drawString(emitter, 0, 0, client.getLine(0), client.getTextColourLine(0), client.getPalette());
        emitter.drawn().forEach(drawn -> System.out.println("fixed-width renderer drew " + drawn));

        PrinterBlockEntity printer = new PrinterBlockEntity();
        ((PrinterBlockEntityAccessor) printer).ccUtf8$setPageTitle(text);
        System.out.println("printer page title: " + printer.getPageTitle());
        ClientInputHandler input = new ClientInputHandler();
        ((CcUtf8ClientInputAccess) input).ccUtf8$charTypedCodepoint(text.codePointAt(0));
        for (ClientInputHandler.Event event : input.queued) {
            byte[] bytes = ((String) event.arguments()[0]).getBytes(StandardCharsets.ISO_8859_1);
            System.out.println("queued " + event.name() + " event: " + HexFormat.ofDelimiter(" ").formatHex(bytes));
        }
    }
}
