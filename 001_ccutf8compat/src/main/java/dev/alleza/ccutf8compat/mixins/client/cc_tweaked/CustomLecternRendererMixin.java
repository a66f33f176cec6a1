/*
 * Replaces how a pocket computer terminal on a lectern is drawn. The call to renderPocketTerminal
 * inside render is redirected to a method that first fits the terminal into the page area and
 * returns the margins it used. With the compat config off, the stock fixed-width drawTerminal runs
 * with those margins. With it on, only the background and cursor come from the fixed-width
 * renderer, and each non-blank cell's codepoint is then drawn through the game's Font, centred in
 * its cell.
 */
package dev.alleza.ccutf8compat.mixins.client.cc_tweaked;

import com.mojang.blaze3d.vertex.PoseStack;

import dan200.computercraft.client.render.CustomLecternRenderer;
import dan200.computercraft.client.render.text.FixedWidthFontRenderer;
import dan200.computercraft.core.terminal.Palette;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.core.terminal.TextBuffer;
import dan200.computercraft.core.util.Colour;
import dan200.computercraft.shared.lectern.CustomLecternBlockEntity;

import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Rewrites the rendering of pocket computer terminals on lecterns, allowing Unicode rendering using the standard
 * font renderer from the game.
 */
@Mixin(value = CustomLecternRenderer.class, remap = false)
public class CustomLecternRendererMixin {

    /**
     * The trailing parameters after the three call arguments receive the arguments of the
     * enclosing render method; drawing uses the call's own poseStack, not originalPoseStack.
     */
    @Redirect(method = "render",
              at = @At(value = "INVOKE",
                       target = "Ldan200/computercraft/client/render/CustomLecternRenderer;renderPocketTerminal(Lcom/mojang/blaze3d/vertex/PoseStack;Ldan200/computercraft/client/render/text/FixedWidthFontRenderer$QuadEmitter;Ldan200/computercraft/core/terminal/Terminal;)V"),
              remap = false)
    private void ccUtf8$renderPocketTerminalWithUnicode(PoseStack poseStack, FixedWidthFontRenderer.QuadEmitter quadEmitter, Terminal terminal,
                                                        CustomLecternBlockEntity lectern, float partialTicks, PoseStack originalPoseStack,
                                                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Pocket computer + lectern rendering code re-implementation
        Vector2f margin = ccUtf8$applyScaledPocketComputerTerminalTransform(poseStack, terminal);
        // The transform above is applied in both branches, so the stock path and the overlay path
        // share the same margins and scale.
        if (!CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get()) {
            FixedWidthFontRenderer.drawTerminal(quadEmitter, 0.0F, 0.0F, terminal, margin.y, margin.y, margin.x, margin.x);
            return;
        }

        // Background and cursor are drawn before the overlay, so the glyphs end up on top of both.
        FixedWidthFontRenderer.drawTerminalBackground(quadEmitter, 0.0F, 0.0F, terminal, margin.y, margin.y, margin.x, margin.x);
        FixedWidthFontRenderer.drawCursor(quadEmitter, 0.0F, 0.0F, terminal);
        ccUtf8$renderUnicodeOverlay(poseStack, buffer, terminal);
    }

    @Unique
    private static Vector2f ccUtf8$applyScaledPocketComputerTerminalTransform(PoseStack poseStack, Terminal terminal) {
        int width = terminal.getWidth() * FixedWidthFontRenderer.FONT_WIDTH;
        int height = terminal.getHeight() * FixedWidthFontRenderer.FONT_HEIGHT;
        // The +4 reserves two pixels of padding on each side, and the smaller scale keeps both
        // axes inside the 0.375 by 0.4375 area. For example, width 156 and height 180 give scaleX
        // 0.375/160 = 0.00234375 and scaleY 0.4375/184 ≈ 0.002378, so scaleX is chosen.
        float scaleX = 0.375F / (width + 4);
        float scaleY = 0.4375F / (height + 4);
        float scale = Math.min(scaleX, scaleY);
        poseStack.m_85841_(scale, scale, -1.0F);
        // With that scale, marginX = (160 - 156)/2 = 2 and marginY = (186.67 - 180)/2 ≈ 3.33. The
        // limiting axis always gets a margin of exactly 2, and the other axis gets at least 2.
        float marginX = (0.375F / scale - width) / 2.0F;
        float marginY = (0.4375F / scale - height) / 2.0F;
        poseStack.m_252880_(marginX, marginY, 0.0F);
        return new Vector2f(marginX, marginY);
    }

    @Unique
    private static void ccUtf8$renderUnicodeOverlay(PoseStack poseStack, MultiBufferSource buffer, Terminal terminal) {
        Font font = Minecraft.m_91087_().f_91062_;
        Palette palette = terminal.getPalette();

        poseStack.m_85836_();
        // The 0.002 z value is added on top of the terminal transform, which keeps the glyph layer
        // apart from the background quads drawn at the same x and y.
        poseStack.m_252880_(0.0F, 0.0F, 0.002F);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        for (int y = 0; y < terminal.getHeight(); y++) {
            TextBuffer textLine = terminal.getLine(y);
            TextBuffer textColourLine = terminal.getTextColourLine(y);
            CcUtf8TextBufferAccess textAccess = (CcUtf8TextBufferAccess) textLine;
            for (int x = 0; x < textLine.length(); x++) {
                int codepoint = textAccess.ccUtf8$codePointAt(x);
                // Non-positive stored values and spaces produce no glyph, so they are skipped.
                if (codepoint <= 0 || codepoint == ' ') {
                    continue;
                }

                // Character.toChars turns codepoints above 0xFFFF into a surrogate pair and throws
                // IllegalArgumentException for values above 0x10FFFF.
                String text = new String(Character.toChars(codepoint));
                int textColour = palette.getRenderColours(FixedWidthFontRenderer.getColour(textColourLine.charAt(x), Colour.BLACK));
                // The difference between FONT_WIDTH and the m_92895_ result is halved to centre
                // the glyph. A difference of 1 shifts it by 0.5. A result larger than FONT_WIDTH
                // clamps to 0, so the glyph starts at the cell's left edge.
                float drawX = x * FixedWidthFontRenderer.FONT_WIDTH
                    + Math.max(0.0F, (FixedWidthFontRenderer.FONT_WIDTH - font.m_92895_(text)) / 2.0F);
                int drawY = y * FixedWidthFontRenderer.FONT_HEIGHT;
                // 15728880 is full brightness
                font.m_271703_(text, drawX, drawY, textColour, false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, 15728880);
            }
        }
        poseStack.m_85849_();
    }
}
