package dan200.computercraft.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dan200.computercraft.client.render.text.FixedWidthFontRenderer;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.shared.lectern.CustomLecternBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;

/**
 * Stand-in for CC: Tweaked's lectern renderer: it draws the pocket computer's terminal on the
 * lectern, unscaled, into the buffer source.
 */
public class CustomLecternRenderer {
    public void render(CustomLecternBlockEntity lectern, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight, int packedOverlay) {
        renderPocketTerminal(poseStack, new FixedWidthFontRenderer.QuadEmitter(buffer.drawn), lectern.terminal());
    }

    private static void renderPocketTerminal(PoseStack poseStack, FixedWidthFontRenderer.QuadEmitter emitter, Terminal terminal) {
        FixedWidthFontRenderer.drawTerminal(emitter, 0, 0, terminal, 0, 0, 0, 0);
    }
}
