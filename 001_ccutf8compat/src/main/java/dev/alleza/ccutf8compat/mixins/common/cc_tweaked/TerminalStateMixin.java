package dev.alleza.ccutf8compat.mixins.common.cc_tweaked;

import dan200.computercraft.shared.computer.terminal.TerminalState;

import dev.alleza.ccutf8compat.access.CcUtf8TerminalStateAccess;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries the codepoint data on the wire after the stock fields: a flag, then each array after its
 * length. Only netty's own buffer calls are used, as their names are the same in every game version.
 */
@Mixin(value = TerminalState.class, remap = false)
public class TerminalStateMixin implements CcUtf8TerminalStateAccess {
    @Unique
    private int[] ccUtf8$text;
    @Unique
    private byte[] ccUtf8$colours;
    @Unique
    private byte[] ccUtf8$palette;

    @Inject(method = "write", at = @At(value = "TAIL"), remap = false)
    private void ccUtf8$writeUtf8Data(FriendlyByteBuf buf, CallbackInfo ci) {
        buf.writeBoolean(ccUtf8$text != null);
        if (ccUtf8$text == null) return;
        buf.writeInt(ccUtf8$text.length);
        for (int codepoint : ccUtf8$text) {
            buf.writeInt(codepoint);
        }
        buf.writeInt(ccUtf8$colours.length);
        buf.writeBytes(ccUtf8$colours);
        buf.writeInt(ccUtf8$palette.length);
        buf.writeBytes(ccUtf8$palette);
    }

    /**
     * A buffer in the stock layout, such as the one NetworkedTerminalMixin builds, ends before the
     * flag.
     */
    @Inject(method = "<init>(Lnet/minecraft/network/FriendlyByteBuf;)V", at = @At(value = "RETURN"), remap = false)
    private void ccUtf8$readUtf8Data(FriendlyByteBuf buf, CallbackInfo ci) {
        if (!buf.isReadable() || !buf.readBoolean()) return;
        ccUtf8$text = new int[buf.readInt()];
        for (int i = 0; i < ccUtf8$text.length; i++) {
            ccUtf8$text[i] = buf.readInt();
        }
        ccUtf8$colours = new byte[buf.readInt()];
        buf.readBytes(ccUtf8$colours);
        ccUtf8$palette = new byte[buf.readInt()];
        buf.readBytes(ccUtf8$palette);
    }

    @Override
    public void ccUtf8$setUtf8Data(int[] text, byte[] colours, byte[] palette) {
        ccUtf8$text = text;
        ccUtf8$colours = colours;
        ccUtf8$palette = palette;
    }

    @Override
    public int[] ccUtf8$getUtf8Text() {
        return ccUtf8$text;
    }

    @Override
    public byte[] ccUtf8$getUtf8Colours() {
        return ccUtf8$colours;
    }

    @Override
    public byte[] ccUtf8$getUtf8Palette() {
        return ccUtf8$palette;
    }
}
