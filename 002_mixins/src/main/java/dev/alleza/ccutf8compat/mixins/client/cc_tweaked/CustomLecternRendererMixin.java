/*
 * Draws a pocket computer terminal on a lectern, with a choice between the stock path and a
 * Unicode path. The redirect first scales and centres the pose, then checks the compat config.
 * When the config is off, it draws the whole terminal the stock way. When it is on, it draws the
 * background and cursor through the fixed-width renderer, then overlays each non-space code point
 * as a font glyph. The transform must run first, because both draw paths and the overlay use the
 * pose it has changed.
 */
package dev.alleza.ccutf8compat.mixins.client.cc_tweaked;

import com.mojang.blaze3d.vertex.PoseStack;

import dan200.computercraft.client.render.CustomLecternRenderer;
import dan200.computercraft.client.render.text.FixedWidthFontRenderer;
import dan200.computercraft.core.terminal.Terminal;
import dan200.computercraft.core.util.Colour;
import dan200.computercraft.shared.lectern.CustomLecternBlockEntity;

import dev.alleza.ccutf8compat.access.CcUtf8TextBufferAccess;
import dev.alleza.ccutf8compat.client.render.CcUtf8RenderUtil;
import dev.alleza.ccutf8compat.config.CcUtf8CompatConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Vector2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = CustomLecternRenderer.class, remap = false)
public class CustomLecternRendererMixin {

    /**
     * A redirect handler gets the redirected call's own arguments first, then the enclosing render
     * method's parameters, which is how multiBufferSource reaches the glyph overlay.
     */
    @Redirect(
        method = "render",
        at = @At(
            value = "INVOKE",
            target = "Ldan200/computercraft/client/render/CustomLecternRenderer;renderPocketTerminal(Lcom/mojang/blaze3d/vertex/PoseStack;Ldan200/computercraft/client/render/text/FixedWidthFontRenderer$" +
                "QuadEmitter;Ldan200/computercraft/core/terminal/Terminal;)V"
        ),
        remap = false
    )
    private void ccUtf8$renderPocketTerminalWithUnicode(
        PoseStack pose, FixedWidthFontRenderer.QuadEmitter emitter, Terminal terminal,
        CustomLecternBlockEntity lectern, float partialTicks, PoseStack originalPose,
        MultiBufferSource multiBufferSource, int packedLight, int packedOverlay
    ) {
        // This call changes pose in place by scaling and translating it. Its returned offsets are
        // reused below as the border sizes.
        final var offset = ccUtf8$applyScaledPocketComputerTerminalTransform(pose, terminal);

        if (!CcUtf8CompatConfig.ENABLE_CC_UTF8_COMPAT.get()) {
            // The y offset is passed as the top and bottom border and the x offset as the left and
            // right border, so the background fills the centred margins.
            FixedWidthFontRenderer.drawTerminal(emitter, 0, 0, terminal, offset.y, offset.y, offset.x, offset.x);
        } else {
            // Draw background and cursor normally, then the text as Unicode glyphs on top.
            FixedWidthFontRenderer.drawTerminalBackground(emitter, 0, 0, terminal, offset.y, offset.y, offset.x,
                    offset.x);
            FixedWidthFontRenderer.drawCursor(emitter, 0, 0, terminal);
            ccUtf8$renderUnicodeOverlay(pose, multiBufferSource, terminal);
        }
    }

    @Unique
    private static Vector2f ccUtf8$applyScaledPocketComputerTerminalTransform(PoseStack pose, Terminal terminal) {
        final var width = terminal.getWidth() * FixedWidthFontRenderer.FONT_WIDTH;
        final var height = terminal.getHeight() * FixedWidthFontRenderer.FONT_HEIGHT;
        final var marginSize = 4.0f;

        // Fit the terminal plus a 4-unit margin into a 6/16 by 7/16 area. For a 100 by 120
        // terminal: scaleX = 0.375/104 ≈ 0.00361 and scaleY = 0.4375/124 ≈ 0.00353, so
        // height limits the scale.
        final var scaleX = (6.0f / 16.0f) / (width + marginSize);
        final var scaleY = (7.0f / 16.0f) / (height + marginSize);
        final var scale = Math.min(scaleX, scaleY);

        // The negative z scale flips the depth axis of the pose.
        pose.scale(scale, scale, -1);

        // This is the target area in unscaled terminal units. With the example scale of about
        // 0.003528, areaWidth is about 106.3, so xOff is about 3.1, while areaHeight is 124 and
        // yOff is 2.
        final var areaWidth = (6.0f / 16.0f) / scale;
        final var areaHeight = (7.0f / 16.0f) / scale;

        final var xOff = (areaWidth - width) / 2f;
        final var yOff = (areaHeight - height) / 2f;

        pose.translate(xOff, yOff, 0);

        return new Vector2f(xOff, yOff);
    }

    @Unique
    private static void ccUtf8$renderUnicodeOverlay(PoseStack pose, MultiBufferSource multiBufferSource,
                                                   Terminal terminal) {
        final var font = Minecraft.getInstance().font;
        final var palette = terminal.getPalette();
        // Packed full-brightness light value.
        final var fullBright = 0xF000F0;

        pose.pushPose();
        // Slightly in front of the background so the glyphs are not z-fighting.
        pose.translate(0, 0, 0.002f);
        final var matrix = pose.last().pose();

        for (int y = 0; y < terminal.getHeight(); y++) {
            final var text = terminal.getLine(y);
            final var textColour = terminal.getTextColourLine(y);
            final var textAccess = (CcUtf8TextBufferAccess) text;

            for (int x = 0; x < text.length(); x++) {
                final var code = textAccess.ccUtf8$codePointAt(x);
                // Cells with no code point, or with a space, are skipped because the background is
                // already drawn.
                if (code <= 0 || code == ' ') {
                    continue;
                }

                final var glyph = new String(Character.toChars(code));
                // The cell's text colour character selects a palette entry, with Colour.BLACK
                // passed as the fallback.
                final var colour = palette.getRenderColours(FixedWidthFontRenderer.getColour(textColour.charAt(x),
                        Colour.BLACK));

                // The glyph origin is the cell's top-left corner in terminal units. It lines up
                // with the background because both go through the same scaled pose.
                CcUtf8RenderUtil.drawGlyph(font, glyph, x * FixedWidthFontRenderer.FONT_WIDTH,
                        y * FixedWidthFontRenderer.FONT_HEIGHT, colour, matrix, multiBufferSource, fullBright);
            }
        }

        // Popping the pose keeps the z nudge from leaking into the caller's pose.
        pose.popPose();
    }
}
