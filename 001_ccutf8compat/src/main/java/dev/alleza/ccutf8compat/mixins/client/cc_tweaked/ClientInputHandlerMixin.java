package dev.alleza.ccutf8compat.mixins.client.cc_tweaked;

import java.nio.charset.StandardCharsets;

import dan200.computercraft.client.gui.ClientInputHandler;

import dev.alleza.ccutf8compat.access.CcUtf8ClientInputAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Sends a typed codepoint to the computer as a char event. Lua strings are byte strings, so its
 * argument is the codepoint's UTF-8 bytes, one char a byte.
 */
@Mixin(value = ClientInputHandler.class, remap = false)
public abstract class ClientInputHandlerMixin implements CcUtf8ClientInputAccess {
    @Shadow
    public abstract void queueEvent(String event, Object[] arguments);

    @Override
    public void ccUtf8$charTypedCodepoint(int codepoint) {
        byte[] utf8 = new String(Character.toChars(codepoint)).getBytes(StandardCharsets.UTF_8);
        queueEvent("char", new Object[] { new String(utf8, StandardCharsets.ISO_8859_1) });
    }
}
