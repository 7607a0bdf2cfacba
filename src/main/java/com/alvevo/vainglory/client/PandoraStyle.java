package com.alvevo.vainglory.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The Pandora look: glass panels with clipped corners, thick gradient lines, mirrored ribbon
 * streamers, crystal shards, choice cells and the vertical mist veil.
 *
 * <p>All coordinates are pixels; colours are ARGB.
 */
public final class PandoraStyle {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private PandoraStyle() {}

    // -- palette -----------------------------------------------------------------------

    public static final int PLATINUM = 0xFFE6E9F3;
    public static final int SILVER = 0xFFC9CEE2;
    public static final int SHADOW = 0xFF7C83A8;
    public static final int AZURE = 0xFF0036D9;
    public static final int AZURE_LIGHT = 0xFF7EDDF1;
    public static final int GLINT = 0xFFBDEEFF;
    /**
     * Unlike most of the palette this is not opaque, so panel() starts from an already translucent
     * body.
     */
    public static final int INK = 0xE8001894;

    public static final int RIBBON = 0xFF0020D0;
    public static final int RIBBON_DARK = 0xFF001894;
    public static final int RIBBON_LIGHT = 0xFF5A8CFF;
    public static final int DRESS = 0xFFFFFFFF;
    public static final int DRESS_SHADE = 0xFFB8C3E2;
    public static final int CRYSTAL = 0xFFB0E2FF;
    public static final int CRYSTAL_DEEP = 0xFF7FC3F0;
    public static final int VOICE = 0xFFE9DDB0;

    // -- text --------------------------------------------------------------------------

    /**
     * Draws {@code text} within {@code maxW}: as is when it fits, shrunk down to 60% when that is
     * enough, otherwise wrapped at 60%. Returns the number of lines drawn.
     */
    public static int fit(GuiGraphics graphics, Font font, String text, int x, int y, int maxW, int colour) {
        int w = font.width(text);
        if (w <= maxW) {
            graphics.drawString(font, text, x, y, colour, false);
            return 1;
        }
        // Scale that would just fit: maxW 60 and a width of 80 give 0.75.
        float s = (float) maxW / w;
        graphics.pose().pushPose();
        int lines = 1;
        // Below 60% a single line gets too small, so the text is wrapped instead.
        if (s >= 0.6f) {
            // Moves a shrunk line down so it stays centred where the full-size line would sit; at
            // s = 0.75 that is 1 pixel.
            graphics.pose().translate(x, y + 4f * (1f - s), 0f);
            graphics.pose().scale(s, s, 1f);
            graphics.drawString(font, text, 0, 0, colour, false);
        } else {
            // Wraps at the unscaled width that becomes maxW after the 0.6 scale: maxW 60 wraps at
            // 100.
            List<FormattedCharSequence> split = font.split(Component.literal(text), (int) (maxW / 0.6f));
            lines = split.size();
            graphics.pose().translate(x, y - 2, 0f);
            graphics.pose().scale(0.6f, 0.6f, 1f);
            for (int i = 0; i < split.size(); i++) {
                // Lines are 10 units apart before scaling, so 6 pixels on screen.
                graphics.drawString(font, split.get(i), 0, i * 10, colour, false);
            }
        }
        graphics.pose().popPose();
        return lines;
    }

    /**
     * A wrapped paragraph, scaled down in 5% steps (to no less than half size) until it fits
     * {@code maxH}. Returns the height drawn.
     */
    public static int para(GuiGraphics graphics, Font font, Component text, int x, int y, int w, int maxH, int colour) {
        float s = 1f;
        List<FormattedCharSequence> lines = font.split(text, w);
        // Stops near half size even if the text still overflows, so the returned height can exceed
        // maxH.
        while (lines.size() * 10 * s > maxH && s > 0.5f) {
            s -= 0.05f;
            // Rewraps wider as it shrinks so lines still fill w on screen: s 0.8 with w 200 wraps
            // at 250.
            lines = font.split(text, (int) (w / s));
        }
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0f);
        graphics.pose().scale(s, s, 1f);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), 0, i * 10, colour, false);
        }
        graphics.pose().popPose();
        // Height in screen pixels after scaling, rounded.
        return Math.round(lines.size() * 10 * s);
    }

    // -- colour utilities --------------------------------------------------------------

    /** {@code argb} with its alpha multiplied by {@code a}. */
    public static int alpha(int argb, float a) {
        // The unsigned shift reads the alpha byte as 0..255 even when the top bit is set.
        int base = argb >>> 24 & 0xFF;
        // Clamped so a factor above 1 cannot carry into other bits: alpha 0xE8 (232) at a = 0.5
        // gives 116.
        return Mth.clamp(Math.round(base * a), 0, 255) << 24 | (argb & 0xFFFFFF);
    }

    /** Linear mix of two ARGB colours; {@code t = 0} is {@code a}, {@code t = 1} is {@code b}. */
    public static int mix(int a, int b, float t) {
        // Clamped, so t outside 0..1 never extrapolates past either colour.
        t = Mth.clamp(t, 0f, 1f);
        int aa = a >>> 24 & 0xFF, ar = a >> 16 & 0xFF, ag = a >> 8 & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24 & 0xFF, br = b >> 16 & 0xFF, bg = b >> 8 & 0xFF, bb = b & 0xFF;
        return Math.round(aa + (ba - aa) * t) << 24 | Math.round(ar + (br - ar) * t) << 16
                | Math.round(ag + (bg - ag) * t) << 8 | Math.round(ab + (bb - ab) * t);
    }

    // -- primitives --------------------------------------------------------------------

    /**
     * A quad through four corners with one colour per corner. The vertex order is chosen from
     * the sign of the shoelace area, so the quad is emitted with the same winding whichever way
     * its corners were given.
     */
    public static void quad(
            GuiGraphics graphics,
            float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            int c1, int c2, int c3, int c4) {
        Matrix4f pose = graphics.pose().last().pose();
        VertexConsumer consumer = graphics.bufferSource().getBuffer(RenderType.gui());
        // Twice the signed shoelace area; its sign gives the direction the corners were listed in.
        float areaTwice = x1 * y2 - x2 * y1 + (x2 * y3 - x3 * y2)
                + (x3 * y4 - x4 * y3) + (x4 * y1 - x1 * y4);
        // Positive area is emitted in reverse order so both directions end with the same winding.
        // Zero area takes the else branch.
        if (areaTwice > 0f) {
            consumer.addVertex(pose, x1, y1, 0f).setColor(c1);
            consumer.addVertex(pose, x4, y4, 0f).setColor(c4);
            consumer.addVertex(pose, x3, y3, 0f).setColor(c3);
            consumer.addVertex(pose, x2, y2, 0f).setColor(c2);
        } else {
            consumer.addVertex(pose, x1, y1, 0f).setColor(c1);
            consumer.addVertex(pose, x2, y2, 0f).setColor(c2);
            consumer.addVertex(pose, x3, y3, 0f).setColor(c3);
            consumer.addVertex(pose, x4, y4, 0f).setColor(c4);
        }
    }

    /** A rectangle filling with {@code top} at the upper edge, {@code bottom} at the lower. */
    public static void gradient(GuiGraphics graphics, float x0, float y0, float x1, float y1, int top, int bottom) {
        // Corners go top-left, bottom-left, bottom-right, top-right, so the top colour sits on the
        // upper edge.
        quad(graphics, x0, y0, x0, y1, x1, y1, x1, y0, top, bottom, bottom, top);
    }

    /** A line {@code width} pixels thick from (x0,y0) to (x1,y1). */
    public static void line(GuiGraphics graphics, float x0, float y0, float x1, float y1, float width, int colour) {
        line(graphics, x0, y0, x1, y1, width, colour, colour);
    }

    /** A thick line with its own colour at each end. */
    public static void line(GuiGraphics graphics, float x0, float y0, float x1, float y1, float width, int c0, int c1) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // A zero-length line has no direction to offset along, so nothing is drawn and there is no
        // division by zero.
        if (len < 1.0e-4f) return;
        // Unit normal scaled to half the width; a horizontal line 2 wide is offset by ±1 in y.
        float nx = -dy / len * width * 0.5f, ny = dx / len * width * 0.5f;
        quad(graphics, x0 + nx, y0 + ny, x0 - nx, y0 - ny, x1 - nx, y1 - ny, x1 + nx, y1 + ny, c0, c0, c1, c1);
    }

    // -- ornaments ---------------------------------------------------------------------

    /**
     * Two mirrored, waving streamers from one anchor at (cx,y) with a small bow as the knot. The
     * streamers fade toward their tips. {@code grow} sweeps them out (0 gathered, 1 full reach
     * of {@code half}); past 0.6 the tips start to hang down.
     */
    public static void ribbon(
            GuiGraphics graphics, float cx, float y, float half, float grow, float t, float a) {
        float reach = half * Mth.clamp(grow, 0f, 1f);
        int body = alpha(RIBBON, a);
        int light = alpha(RIBBON_LIGHT, a * 0.9f);
        // The fade target is the ribbon colour at zero alpha.
        int end = alpha(RIBBON, 0f);
        int segs = 24;
        for (int side = -1; side <= 1; side += 2) {
            float px = cx, py = y;
            for (int i = 1; i <= segs; i++) {
                float f = (float) i / segs;
                float x = cx + side * reach * f;
                float wy = y + Mth.sin(f * 7f + t * 2.2f) * 1.2f * f; // wave grows toward the tip
                // The streamer tapers from 2.2 at the knot to about 0.99 at the tip.
                float w = 2.2f * (1f - f * 0.55f);
                int c0 = mix(body, end, (float) (i - 1) / segs * 0.85f);
                // Only 85% of the way toward transparent, so the tip never fully vanishes.
                int c1 = mix(body, end, f * 0.85f);
                line(graphics, px, py, x, wy, w, c0, c1);
                // A thin highlight on every sixth segment, four per side, fading toward the tip.
                if (i % 6 == 0) line(graphics, px, py - w * 0.3f, x, wy - w * 0.3f, 0.6f, alpha(light, 1f - f));
                // Each segment starts where the last ended, so the streamer has no gaps.
                px = x;
                py = wy;
            }
            if (grow > 0.6f) { // hanging tip, lengthening over the last 40% of the sweep
                // Goes from 0 to 1 over the last 40% of grow. The raw grow is used here, so it
                // goes past 1 only if grow does.
                float k = (grow - 0.6f) / 0.4f;
                float tx = cx + side * reach, ty = py;
                line(graphics, tx, ty, tx + side * 3f, ty + 9f * k, 1.6f, body,
                        alpha(RIBBON_DARK, 0f));
            }
        }
        // the knot: a tiny bow
        int dark = alpha(RIBBON_DARK, a);
        quad(graphics, cx, y, cx - 7f, y - 4f, cx - 8f, y + 3f, cx, y + 1f, body, light, dark, body);
        quad(graphics, cx, y, cx + 7f, y - 4f, cx + 8f, y + 3f, cx, y + 1f, body, light, dark, body);
        quad(graphics, cx - 1.6f, y - 2f, cx - 1.6f, y + 2.5f, cx + 1.6f, y + 2.5f, cx + 1.6f, y - 2f,
                dark, dark, dark, dark);
        // Flushes the batched quads so text or images drawn afterwards land on top.
        graphics.flush();
    }

    /** A crystal shard as a two-tone sliver centred at (cx,cy), pointing along {@code angle}. */
    public static void crystal(
            GuiGraphics graphics, float cx, float cy, float len, float wid, float angle, float a) {
        float c = Mth.cos(angle), s = Mth.sin(angle);
        // two facets, split along the long axis
        float hx = c * len * 0.5f, hy = s * len * 0.5f; // half length along the point
        float nx = -s * wid * 0.5f, ny = c * wid * 0.5f; // half width across it
        // The widest point sits 22% of the length either side of the centre, not at the ends.
        float bx = c * len * 0.22f, by = s * len * 0.22f; // where the widest part sits
        int lit = alpha(DRESS, a * 0.95f), mid = alpha(CRYSTAL, a * 0.9f), deep = alpha(CRYSTAL_DEEP, a * 0.85f);
        quad(graphics, cx - hx, cy - hy, cx - bx + nx, cy - by + ny, cx + bx + nx, cy + by + ny,
                cx + hx, cy + hy, lit, mid, mid, lit); // facet one
        quad(graphics, cx - hx, cy - hy, cx - bx - nx, cy - by - ny, cx + bx - nx, cy + by - ny,
                cx + hx, cy + hy, mid, deep, deep, mid); // facet two
        graphics.flush();
    }

    /**
     * A choice cell: a bar with pointed ends, an accent stripe at the left, a wash when
     * {@code chosen}, and a gleam sweeping across it while hovered.
     */
    public static void cell(GuiGraphics graphics, float x0, float y0, float x1, float y1, boolean hover,
            boolean chosen, int accentRgb, float t) {
        // At most 5 pixels, or 45% of the height for thin cells, so the points never cross the
        // midline. An 18-pixel cell gets 5.
        float cut = Math.min(5f, (y1 - y0) * 0.45f);
        float my = (y0 + y1) / 2f;
        int top = hover ? 0xE80A2EC8 : 0xD8001A9C;
        int bottom = hover ? 0xE8001F9E : 0xD8001070;
        quad(graphics, x0 + cut, y0, x0 + cut, y1, x1 - cut, y1, x1 - cut, y0, top, bottom, bottom, top);
        // The end points are triangles, sent as quads with a repeated vertex.
        quad(graphics, x0, my, x0 + cut, y1, x0 + cut, y0, x0, my, top, bottom, top, top);
        quad(graphics, x1 - cut, y0, x1 - cut, y1, x1, my, x1, my, top, bottom, top, top);
        // The accent arrives as plain RGB and is made opaque here.
        int acc = 0xFF000000 | accentRgb;
        line(graphics, x0 + cut, y0 + 2f, x0 + cut, y1 - 2f, 1.5f, acc);
        if (chosen) {
            float mx = x0 + (x1 - x0) * 0.55f;
            int b = alpha(RIBBON, 0.55f);
            quad(graphics, x0 + cut, y0 + 1f, x0 + cut, y1 - 1f, mx, y1 - 1f, mx, y0 + 1f, b, b,
                    alpha(RIBBON, 0f), alpha(RIBBON, 0f));
        }
        int edge = hover ? alpha(AZURE_LIGHT, 0.95f) : chosen ? alpha(RIBBON_LIGHT, 0.8f) : alpha(SHADOW, 0.45f);
        line(graphics, x0 + cut, y0, x1 - cut, y0, 1f, edge);
        line(graphics, x0 + cut, y1, x1 - cut, y1, 1f, edge);
        line(graphics, x0, my, x0 + cut, y0, 1f, edge);
        line(graphics, x0, my, x0 + cut, y1, 1f, edge);
        line(graphics, x1, my, x1 - cut, y0, 1f, edge);
        line(graphics, x1, my, x1 - cut, y1, 1f, edge);
        if (hover) {
            // The remainder binds to t * 0.9 first, so the gleam crosses the bar and wraps. At t =
            // 2 it sits 80% of the way along.
            float gx = x0 + cut + t * 0.9f % 1f * (x1 - x0 - 2f * cut);
            line(graphics, gx - 3f, y1 - 1f, gx + 3f, y0 + 1f, 1.2f, alpha(GLINT, 0.7f));
        }
        graphics.flush();
    }

    // -- panels and veils --------------------------------------------------------------

    /** A glass panel with clipped corners and a silver frame. */
    public static void panel(GuiGraphics graphics, float x0, float y0, float x1, float y1, float a) {
        // At most 10 pixels, or 20% of the height: a 40-pixel panel gets 8.
        float cut = Math.min(10f, (y1 - y0) * 0.2f);
        int top = alpha(INK, a);
        int bottom = alpha(0xEC00106E, a);
        // glass body, then the two clipped end pieces
        quad(graphics, x0 + cut, y0, x0 + cut, y1, x1 - cut, y1, x1 - cut, y0, top, bottom, bottom, top);
        quad(graphics, x0, y0 + cut, x0, y1 - cut, x0 + cut, y1, x0 + cut, y0, top, bottom, bottom, top);
        quad(graphics, x1 - cut, y0, x1 - cut, y1, x1, y1 - cut, x1, y0 + cut, top, bottom, bottom, top);
        int e = alpha(SILVER, a * 0.5f);
        line(graphics, x0 + cut, y0, x1 - cut, y0, 1f, e);
        line(graphics, x0 + cut, y1, x1 - cut, y1, 1f, e);
        line(graphics, x0, y0 + cut, x0 + cut, y0, 1f, e);
        line(graphics, x1 - cut, y0, x1, y0 + cut, 1f, e);
        line(graphics, x0, y1 - cut, x0 + cut, y1, 1f, e);
        line(graphics, x1 - cut, y1, x1, y1 - cut, 1f, e);
        line(graphics, x0, y0 + cut, x0, y1 - cut, 1f, e);
        line(graphics, x1, y0 + cut, x1, y1 - cut, 1f, e);
        graphics.flush();
    }

    /** A full-screen vertical mist, denser at the top and bottom edges than in the middle. */
    public static void veil(GuiGraphics graphics, int w, int h, float a) {
        // The edges start with twice the middle's alpha (0xC0 against 0x60), and both are scaled
        // by a.
        int edge = alpha(0xC0001060, a), mid = alpha(0x60001060, a);
        gradient(graphics, 0, 0, w, h * 0.5f, edge, mid);
        gradient(graphics, 0, h * 0.5f, w, h, mid, edge);
        graphics.flush();
    }
}
