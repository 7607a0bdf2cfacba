package com.alvevo.vainglory.client;

import com.alvevo.authcore.client.ClientQuiet;
import com.alvevo.authcore.client.HudToggles;
import com.alvevo.vainglory.Aim;
import com.alvevo.vainglory.VaingloryConfig;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** The bearer's overlay: the thread ribbon with its value, the quick bar of bound knots, the
 *  queued knot, guidance arrows, fragments, screen veils and subtitles. Drawn on a layer scaled
 *  down to fit 640x360 so it reads the same at any window size; hidden under F1. */
public final class Hud {

    /** The scale factor of the current frame's drawing, used to place rows relative to the
     *  bottom edge in unscaled units. */
    private static float K = 1.0F;

    private Hud() {
    }

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        float partial = delta.getGameTimeDeltaPartialTick(false);
        int realW = g.guiWidth();
        int realH = g.guiHeight();
        if (mc.player == null || mc.options.hideGui) {
            return;
        }
        // scale the pose down (never up) so the layout fits 640x360, and draw in the enlarged
        // coordinate space that scale produces
        float k = Math.min(1f, Math.min(realW / 640f, realH / 360f));
        K = k;
        int w = Math.round(realW / k);
        int h = Math.round(realH / k);
        g.pose().pushPose();
        g.pose().scale(k, k, 1f);
        try {
            draw(g, mc, partial, w, h);
        } finally {
            g.pose().popPose();
        }
    }

    /** The subtitle pass, on its own layer, with the same scaling as render(). */
    public static void renderSubtitle(GuiGraphics g, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) {
            return;
        }
        float k = Math.min(1f, Math.min(g.guiWidth() / 640f, g.guiHeight() / 360f));
        K = k;
        int w = Math.round(g.guiWidth() / k);
        int h = Math.round(g.guiHeight() / k);
        g.pose().pushPose();
        g.pose().scale(k, k, 1f);
        try {
            subtitle(g, mc.font, w, h, (ClientState.now + partial) / 20f);
        } finally {
            g.pose().popPose();
        }
    }

    private static void draw(GuiGraphics g, Minecraft mc, float partial, int w, int h) {
        // ClientState.now counts ticks, so t is in seconds.
        float t = (ClientState.now + partial) / 20f;
        Font font = mc.font;
        // the HUD toggles and ClientQuiet hide the bearer's bars; arrows, fragments and veils
        // still draw
        boolean hidden = HudToggles.hudHidden() || ClientQuiet.hidesHud();
        if (!hidden && VaingloryConfig.get(VaingloryConfig.QUICK_BAR, true)
                && ClientState.state.bearer()) {
            Entity aim = Aim.pick(mc.player, 24.0);
            if (aim != null) {
                g.drawCenteredString(font, aim.getDisplayName(), w / 2, h / 2 + 10,
                        PandoraStyle.alpha(PandoraStyle.AZURE_LIGHT, 0.9F));
            }
            thread(g, font, w, h, t);
            if (ClientState.state.holding()) {
                quickBar(g, font, w, h, t);
            }
            queued(g, font, w, h, t);
        }
        arrow(g, font, w, ClientState.waypoint, ClientState.waypointUntil,
                Component.translatable("script.reauthvainglory.destination"), 18, t);
        if (ClientState.now < ClientState.implantUntil) {
            g.drawCenteredString(font, Component.literal(ClientState.implantWords)
                            .withStyle(s -> s.withItalic(true)), w / 2, 8,
                    PandoraStyle.alpha(0xFFE9DDB0, 0.9F));
            arrow(g, font, w, ClientState.implantPlace, ClientState.implantUntil,
                    Component.translatable("minds.reauthvainglory.remembered_place"), 42, t);
        }
        fragments(g, font, w, h, t);
        if (ClientState.now < ClientState.worldStopUntil) {
            PandoraStyle.veil(g, w, h, 0.85F);
        }
        // the unmade overlay: white, fading out over its 24 ticks
        if (ClientState.now < ClientState.unmadeUntil) {
            // Falls linearly from 1 to 0 over the last 24 ticks; the clamp guards against a longer
            // remaining time.
            float a = (ClientState.unmadeUntil - ClientState.now) / 24f;
            g.fill(0, 0, w, h, PandoraStyle.alpha(0xFFFFFFFF, Mth.clamp(a, 0f, 1f)));
        }
        Peek.render(g, w, h);
    }

    /** The thread ribbon, filled by the thread value out of 1000, with the value above it. */
    private static void thread(GuiGraphics g, Font font, int w, int h, float t) {
        // The value is clamped to the range 0 to 1000 for the fill only; the label shows the raw
        // rounded value.
        float v = Mth.clamp(ClientState.state.thread() / 1000f, 0f, 1f);
        // The vanilla hotbar is drawn unscaled, so its pixel offsets are divided by K to land in
        // this layer's units. For example, with K = 0.75, 91 becomes about 121.
        float cx = w / 2f - 91f / K - 34f; // just left of the hotbar
        float y = h - 12f / K;
        // A minimum fill of 0.08 keeps the ribbon visible at zero.
        PandoraStyle.ribbon(g, cx, y, 26f, Math.max(0.08f, v), t, 0.9f);
        g.drawCenteredString(font, Integer.toString(Math.round(ClientState.state.thread())),
                (int) cx, (int) y - 14, PandoraStyle.alpha(PandoraStyle.SILVER, 0.85F));
    }

    /** The queued knot, in a cell above the quick bar, or in its place when no bar is shown. */
    private static void queued(GuiGraphics g, Font font, int w, int h, float t) {
        String id = ClientState.state.queued();
        if (id.isEmpty()) {
            return;
        }
        int cw = 190;
        int ch = 20;
        float x = w / 2f - cw / 2f;
        // The cell sits above the quick bar's row at 74/K when the bar is shown.
        float y = ClientState.state.holding() ? h - 104f / K : h - 62f / K;
        PandoraStyle.cell(g, x, y, x + cw, y + ch, true, true, 0x7EDDF1, t);
        Component name = KnotScreen.shortName(id);
        PandoraStyle.fit(g, font, Component.translatable(ClientState.state.queuedSelf()
                ? "knot.reauthvainglory.next_self"
                : ClientState.state.queuedArea() ? "knot.reauthvainglory.next_area"
                        : "knot.reauthvainglory.next", name).getString(),
                (int) x + 9, (int) y + 6, cw - 18, PandoraStyle.PLATINUM);
    }

    /** The quick bar: one cell per slot, the active one lit, with a cooldown bar while a slot
     *  is recharging. */
    private static void quickBar(GuiGraphics g, Font font, int w, int h, float t) {
        String[] quick = ClientState.state.quick();
        int n = quick.length;
        int cw = 112;
        int ch = 20;
        int gap = 6;
        // Centres the row. For example, three slots span 3*112 + 2*6 = 348, so x0 = w/2 - 174.
        float x0 = w / 2f - (n * cw + (n - 1) * gap) / 2f;
        float y0 = h - 74f / K;
        for (int i = 0; i < n; i++) {
            float x = x0 + i * (cw + gap);
            boolean active = i == ClientState.state.active();
            PandoraStyle.cell(g, x, y0, x + cw, y0 + ch, active, active, 0x36D9, t);
            // Slots past the end of total() count as having no cooldown and get no bar.
            int total = i < ClientState.state.total().length ? ClientState.state.total()[i] : 0;
            int left = ClientState.left(i);
            if (left > 0 && total > 0) { // cooldown remaining
                // The bar shrinks from full width to nothing as the cooldown runs out.
                float f = (float) left / total;
                g.fill((int) (x + 6f), (int) (y0 + ch - 3f),
                        (int) (x + 6f + (cw - 12) * f), (int) (y0 + ch - 2f),
                        PandoraStyle.alpha(0xFFB0E2FF, 0.8F));
            }
            Component name = quick[i].isEmpty()
                    ? Component.translatable("knot.reauthvainglory.empty")
                    : KnotScreen.shortName(quick[i]);
            PandoraStyle.fit(g, font, (i + 1) + "  " + name.getString(),
                    (int) x + 9, (int) y0 + 6, cw - 14,
                    left > 0 ? PandoraStyle.SHADOW : PandoraStyle.PLATINUM);
        }
        g.drawCenteredString(font, Component.translatable("knot.reauthvainglory.scroll_hint"),
                w / 2, (int) y0 - 11, PandoraStyle.alpha(PandoraStyle.SILVER, 0.6F));
    }

    /** A crystal pointing toward a block relative to the player's facing, with the horizontal
     *  distance beneath. */
    private static void arrow(GuiGraphics g, Font font, int w, BlockPos pos, long until,
                              Component label, int y, float t) {
        Minecraft mc = Minecraft.getInstance();
        if (pos == null || ClientState.now >= until || mc.player == null) {
            return;
        }
        double dx = pos.getX() + 0.5 - mc.player.getX();
        double dz = pos.getZ() + 0.5 - mc.player.getZ();
        // Converts atan2's angle from +X into yaw, where 0 faces +Z. A target due +Z gives to = 0,
        // so rel = 0 when the player faces it.
        float to = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float rel = Mth.wrapDegrees(to - mc.player.getYRot());
        float ang = (float) Math.toRadians(rel - 90f);
        PandoraStyle.crystal(g, w / 2f, y + 6, 18f, 6f, ang, 0.9f);
        // Horizontal distance only, truncated to whole metres.
        int dist = (int) Math.sqrt(dx * dx + dz * dz);
        g.drawCenteredString(font, label.copy().append(" " + dist + "m"), w / 2, y + 16,
                PandoraStyle.alpha(PandoraStyle.PLATINUM, 0.85F));
    }

    /** The fragment effect: a pulsing veil for its duration, with the source's name over it. */
    private static void fragments(GuiGraphics g, Font font, int w, int h, float t) {
        long left = ClientState.fragmentUntil - ClientState.now;
        if (left <= 0) {
            return;
        }
        // The veil fades over the final 100 ticks, pulsing between half and full of that level.
        float a = Mth.clamp(left / 100f, 0f, 1f) * (0.5F + 0.5F * Mth.abs(Mth.sin(t * 9f)));
        PandoraStyle.veil(g, w, h, a * 0.6F);
        if (!ClientState.fragmentFrom.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("minds.reauthvainglory.fragment",
                            ClientState.fragmentFrom),
                    w / 2, h / 3, PandoraStyle.alpha(PandoraStyle.SILVER, Math.max(0.05F, a)));
        }
    }

    /** The subtitle: wrapped lines on a panel above the hotbar, fading in and out over 8 ticks. */
    private static void subtitle(GuiGraphics g, Font font, int w, int h, float t) {
        if (ClientState.subtitle == null || ClientState.now >= ClientState.subtitleUntil
                || !VaingloryConfig.get(VaingloryConfig.SUBTITLES, true)) {
            return;
        }
        // the choice screen shows the line itself
        if (Minecraft.getInstance().screen instanceof ChoiceScreen) {
            return;
        }
        long in = ClientState.now - ClientState.subtitleFrom;
        long out = ClientState.subtitleUntil - ClientState.now;
        // Fades in over the first 8 ticks and out over the last 8. For example, 4 ticks after the
        // start, a = 0.5.
        float a = Mth.clamp(Math.min(in, out) / 8f, 0f, 1f);
        // Wraps at 320 wide, or narrower on small layouts to leave a 20-unit margin each side.
        List<FormattedCharSequence> lines = font.split(ClientState.subtitle, Math.min(320, w - 40));
        int lh = 11;
        int bh = lines.size() * lh + 12;
        int y0 = (int) (h - 96f / K) - bh;
        int bw = 0;
        for (FormattedCharSequence l : lines) {
            bw = Math.max(bw, font.width(l));
        }
        PandoraStyle.panel(g, w / 2f - bw / 2f - 16f, y0, w / 2f + bw / 2f + 16f, y0 + bh, a * 0.9F);
        PandoraStyle.ribbon(g, w / 2f, y0, bw / 2f + 10f, a, t, a);
        for (int i = 0; i < lines.size(); i++) {
            // The alpha floor keeps the text from fully transparent colours, which Minecraft's
            // font renderer draws fully opaque.
            g.drawCenteredString(font, lines.get(i), w / 2, y0 + 7 + i * lh,
                    PandoraStyle.alpha(PandoraStyle.PLATINUM, Math.max(0.05F, a)));
        }
    }
}
