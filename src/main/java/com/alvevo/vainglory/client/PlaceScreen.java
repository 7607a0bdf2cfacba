/*
 * Draws a top-down map of the 192×192 blocks around the player, taken from the chunks the client
 * has loaded, and lets a click there send a cast to that spot. The terrain colours are computed
 * once in layout and reused on each frame, so the map stays centred on where the player stood when
 * the screen was laid out. Page places, other players and the player are marked on top, and
 * out-of-range positions are pinned to the map's edge. A height rail beside the map either follows
 * the player's feet or pins the cast's Y, set by the toggle, a drag on the rail or the scroll
 * wheel.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.story.ScriptView;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/** The map of the place itself -- terrain drawn from the client's own loaded chunks,
 *  with the pages of the story, the other players and a height rail for the cast. */
public class PlaceScreen extends VScreen {

    /**
     * Half the map's width in blocks, so the map spans 2 × 96 = 192 blocks on each side.
     */
    static final int RADIUS = 96;            // blocks, each way

    /**
     * Row-major, indexed as dz * size + dx, so the array holds 192 × 192 = 36864 entries.
     */
    private int[] colours;                   // ARGB, (2r)^2
    private int size;
    /**
     * The block column under the map's centre, fixed at layout time; map cell dx is world x = cx -
     * RADIUS + dx.
     */
    private int cx, cz;
    private boolean autoY = true;            // dragged, it stops following the feet
    private int yValue;                      // the height the cast is pinned to, when not auto
    private boolean dragging;

    public PlaceScreen() { super(Component.translatable("place.reauthvainglory.title")); }

    @Override
    protected void layout() {
        // With cx = 100, cell 0 is x = 4 and cell 191 is x = 195.
        LocalPlayer p = minecraft.player;
        cx = p.getBlockX();
        cz = p.getBlockZ();
        size = RADIUS * 2;
        colours = new int[size * size];

        ClientLevel level = minecraft.level;
        int prevY = 0;
        for (int dz = 0; dz < size; dz++) {
            for (int dx = 0; dx < size; dx++) {
                int x = cx - RADIUS + dx, z = cz - RADIUS + dz;
                // Columns in chunks the client has not loaded get one fixed opaque colour, and
                // prevY is left as it was.
                if (!level.hasChunk(x >> 4, z >> 4)) { colours[dz * size + dx] = 0xFF0A1440; continue; }
                // The surface heightmap gives the first free height, so one is taken off to reach
                // the top solid block.
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                BlockState s = level.getBlockState(new BlockPos(x, y, z));
                MapColor mapColor = s.getMapColor(level, new BlockPos(x, y, z));
                // each block shaded against the one drawn before it, for relief
                MapColor.Brightness b = dz == 0 ? MapColor.Brightness.NORMAL
                        : y > prevY ? MapColor.Brightness.HIGH
                        : y < prevY ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL;
                // MapColor.NONE is drawn as opaque black instead of being given a shade.
                int abgr = mapColor == MapColor.NONE ? 0xFF000000 : mapColor.calculateRGBColor(b);
                // The red and blue bytes trade places and alpha is forced opaque, so the value
                // matches the ARGB order that fill expects.
                colours[dz * size + dx] = 0xFF000000
                        | ((abgr & 0xFF) << 16) | (abgr & 0xFF00) | ((abgr >> 16) & 0xFF);
                prevY = y;
            }
        }
    }

    /**
     * The map is scaled uniformly to fit inside a 20 px side margin and 60 px of vertical room; at
     * 480×300 this gives min(440/192, 240/192) = 1.25 px per block.
     */
    private float scale() { return Math.min((width - 40f) / size, (height - 60f) / size); }
    /**
     * Centres the map horizontally; at 480 wide with scale 1.25 this is 240 - 120 = 120.
     */
    private float left() { return width / 2f - size * scale() / 2f; }
    private float top() { return 34f; }

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partial) {
        float t = (ClientState.now + partial) / 20f;
        PandoraStyle.veil(g, width, height, 1f);
        g.drawCenteredString(font, title, width / 2, 6, PandoraStyle.PLATINUM);
        PandoraStyle.ribbon(g, width / 2f, 20, width * 0.3f, 1f, t, 1f);

        float s = scale(), l = left(), tp = top();
        PandoraStyle.panel(g, l - 6, tp - 6, l + size * s + 6, tp + size * s + 6, 1f);

        // terrain, run-length filled to cut down the number of fill calls
        for (int dz = 0; dz < size; dz++) {
            int dx = 0;
            while (dx < size) {
                // Extends the run while the colours match, so a row of identical colour becomes
                // one rectangle.
                int c = colours[dz * size + dx], end = dx + 1;
                while (end < size && colours[dz * size + end] == c) end++;
                // The far edges are rounded up with ceil, so that at fractional scales
                // neighbouring runs and rows meet without gaps.
                g.fill((int) (l + dx * s), (int) (tp + dz * s),
                        (int) Math.ceil(l + end * s), (int) Math.ceil(tp + (dz + 1) * s), c);
                dx = end;
            }
        }
        // Sends the buffered terrain fills before the markers, so the marks are drawn over the
        // map.
        g.flush();

        // the pages that have a place
        for (ScriptView.Page p : ClientState.pages) {
            if (!p.hasPos()) continue;
            mark(g, p.x(), p.z(), 0xFFE9DDB0, Component.literal(shortSentence(p)), s, l, tp);
        }
        // the other players in the level
        for (AbstractClientPlayer o : minecraft.level.players()) {
            if (o == minecraft.player) continue;
            // A player counts as part of the story when any page's actor text contains their
            // profile name as a substring, and is then tinted azure instead of silver.
            boolean inStory = ClientState.pages.stream().anyMatch(
                    page -> page.actor().contains(o.getGameProfile().getName()));
            mark(g, o.getBlockX(), o.getBlockZ(),
                    inStory ? PandoraStyle.AZURE_LIGHT : PandoraStyle.SILVER, o.getName(), s, l, tp);
        }
        // The player's own mark is drawn last, so it sits on top of any mark it overlaps.
        mark(g, minecraft.player.getBlockX(), minecraft.player.getBlockZ(),
                0xFFFFFFFF, Component.translatable("place.reauthvainglory.you"), s, l, tp);

        drawSlider(g, mx, my);

        if (inside(mx, my)) {
            // Inside the map the offsets are positive, so the int cast floors them to the block
            // under the cursor.
            int x = cx - RADIUS + (int) ((mx - l) / s), z = cz - RADIUS + (int) ((my - tp) / s);
            g.drawCenteredString(font,
                    autoY ? Component.translatable("place.reauthvainglory.there", x, z)
                          : Component.translatable("place.reauthvainglory.there_y", x, yValue, z),
                    width / 2, height - 20, 0xFFE9DDB0);
        } else {
            g.drawCenteredString(font, Component.translatable("place.reauthvainglory.hint"),
                    width / 2, height - 20, PandoraStyle.SILVER);
        }
        widgets(g, mx, my, partial);
    }

    private static String shortSentence(ScriptView.Page p) {
        // Parsed as a chat component from JSON; a null result gives an empty label.
        Component c = Component.Serializer.fromJson(p.sentence(), RegistryAccess.EMPTY);
        return c == null ? "" : c.getString();
    }

    private void mark(GuiGraphics g, int x, int z, int colour, Component label,
                      float s, float l, float tp) {
        // The 0.5 places the mark at the centre of its block's cell; at x = cx the offset is 96.5,
        // which times 1.25 puts the mark 120.6 px in.
        float px = l + (x - (cx - RADIUS) + 0.5f) * s;
        float py = tp + (z - (cz - RADIUS) + 0.5f) * s;
        // Marks outside the map are clamped to its border, so far-off pages and players still show
        // on the edge nearest them.
        if (px < l || py < tp || px > l + size * s || py > tp + size * s) {
            px = Mth.clamp(px, l, l + size * s);
            py = Mth.clamp(py, tp, tp + size * s);
        }
        PandoraStyle.crystal(g, px, py, 7, 4, Mth.HALF_PI, 1f);
        g.fill((int) px - 1, (int) py - 1, (int) px + 2, (int) py + 2, colour);
        int ly = (int) py + 5;
        // Labels wrap at 110 px and each line is placed 9 px below the last, starting 5 px under
        // the mark.
        for (FormattedCharSequence line : font.split(label, 110)) {
            g.drawCenteredString(font, line, (int) px, ly, colour);
            ly += 9;
        }
    }

    private boolean inside(double mx, double my) {
        float s = scale(), l = left(), tp = top();
        return mx >= l && my >= tp && mx < l + size * s && my < tp + size * s;
    }

    @Override
    protected boolean click(double mx, double my, int button) {
        // The toggle is checked before the rail and the map. When it switches to pinned, the
        // height starts at the player's own Y, clamped to the world's build range.
        if (button == 0 && onAuto(mx, my)) {
            autoY = !autoY;
            if (!autoY) yValue = Mth.clamp(minecraft.player.getBlockY(), minY(), maxY());
            return true;
        }
        // A press on the rail pins the height and starts a drag that mouseDragged continues until
        // any button is released.
        if (button == 0 && onTrack(mx, my)) {
            autoY = false;
            dragging = true;
            yValue = yAtMouse(my);
            return true;
        }
        if (button == 0 && inside(mx, my)) {
            float s = scale();
            int x = cx - RADIUS + (int) ((mx - left()) / s);
            int z = cz - RADIUS + (int) ((my - top()) / s);
            // The cast's argument is "x z" while following the feet, or "x y z" when pinned, so x
            // 120, z -40 with y 64 sends "120 64 -40". The screen closes after sending.
            VaingloryNetwork.sendCast(VaingloryMod.id("already_there").toString(),
                    x + (autoY ? "" : " " + yValue) + " " + z, false);
            onClose();
            return true;
        }
        return super.click(mx, my, button);
    }

    /** The height rail to the right of the map, from the world's lowest to its highest block. */
    private int sx() { return Math.min(width - 46, (int) (left() + size * scale() + 22)); }
    /**
     * The rail runs from 22 px below the map's top down to the map's bottom edge.
     */
    private int sTop() { return (int) top() + 22; }
    private int sBottom() { return (int) (top() + size * scale()); }
    private int minY() { return minecraft.level.getMinBuildHeight(); }
    /**
     * Build height is exclusive, so one is taken off to get the highest placeable Y.
     */
    private int maxY() { return minecraft.level.getMaxBuildHeight() - 1; }
    private int yAtMouse(double my) {
        // f is 1 at the rail's top and 0 at its bottom, and max(1, …) keeps a collapsed rail from
        // dividing by zero. With a range of -64..319, a cursor halfway down gives -64 + 0.5 × 383
        // = 127.5, which rounds to 128.
        double f = 1.0 - (my - sTop()) / Math.max(1, sBottom() - sTop());
        return Mth.clamp((int) Math.round(minY() + f * (maxY() - minY())), minY(), maxY());
    }
    private int yToPixel(int y) {
        // The inverse of yAtMouse: minY maps to the rail's bottom and maxY to its top.
        return (int) (sBottom() - (double) (y - minY()) / Math.max(1, maxY() - minY()) * (sBottom() - sTop()));
    }
    private boolean onTrack(double mx, double my) {
        // The hit area reaches 8 px left and 14 px right of the rail and 4 px past each end, so
        // the thin rail is easy to grab.
        return mx >= sx() - 8 && mx <= sx() + 14 && my >= sTop() - 4 && my <= sBottom() + 4;
    }
    private boolean onAuto(double mx, double my) {
        // The same 42×16 box that drawSlider draws as the toggle cell; it ends 6 px above where
        // the rail's hit area begins.
        return mx >= sx() - 18 && mx <= sx() + 24 && my >= (int) top() && my < (int) top() + 16;
    }

    private void drawSlider(GuiGraphics g, int mx, int my) {
        int x = sx(), t = sTop(), b = sBottom();
        // the toggle above the rail: following the feet, or pinned
        boolean hover = onAuto(mx, my);
        PandoraStyle.cell(g, x - 18, (int) top(), x + 24, (int) top() + 16, hover, autoY,
                0x7EDDF1, ClientState.now / 20f);
        g.drawCenteredString(font, Component.translatable("place.reauthvainglory.y_auto"),
                x + 3, (int) top() + 4, autoY ? PandoraStyle.PLATINUM : PandoraStyle.SILVER);

        int col = autoY ? PandoraStyle.SHADOW : PandoraStyle.AZURE_LIGHT;
        g.fill(x, t, x + 3, b, PandoraStyle.alpha(PandoraStyle.SILVER, 0.25f));  // the rail
        // the player's own height, visible whichever mode is running, so you can always
        // see the distance between here and wherever the column will run
        int py = yToPixel(Mth.clamp(minecraft.player.getBlockY(), minY(), maxY()));
        // A one-pixel white tick at the player's Y, clamped into range so it stays on the rail.
        g.fill(x - 4, py, x + 7, py + 1, PandoraStyle.alpha(0xFFFFFFFF, 0.9f));

        if (!autoY) {
            int ty = yToPixel(yValue);
            // The bar runs from the pinned height down to the rail's bottom.
            g.fill(x, ty, x + 3, b, PandoraStyle.alpha(col, 0.5f));             // the cast, hanging
            g.fill(x - 5, ty - 2, x + 8, ty + 3, col);                          // the handle
            g.drawString(font, Component.translatable("place.reauthvainglory.y", yValue),
                    x + 12, ty - 4, PandoraStyle.PLATINUM, false);
        } else {
            // following the feet, so there is no height to point at: say so there
            g.drawString(font, Component.translatable("place.reauthvainglory.y_ground"),
                    x + 12, t, PandoraStyle.SHADOW, false);
        }
        // The range's ends are labelled: maxY beside the rail's top and minY beside its bottom.
        g.drawString(font, String.valueOf(maxY()), x + 12, t - 10, PandoraStyle.SHADOW, false);
        g.drawString(font, String.valueOf(minY()), x + 12, b - 8, PandoraStyle.SHADOW, false);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Only a drag that began on the rail changes the height; any other drag goes to the
        // parent.
        if (dragging) {
            // the raw mouse, brought to this screen's scale
            yValue = yAtMouse(my / k);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Cleared on the release of any button, which ends a rail drag.
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    protected boolean scroll(double mx, double my, double delta) {
        // The first scroll while following the feet pins the height at the player's clamped Y
        // before the step is applied.
        if (autoY) { autoY = false; yValue = Mth.clamp(minecraft.player.getBlockY(), minY(), maxY()); }
        // Each notch moves one block, or ten with Shift; signum discards the size of delta, and
        // the result stays within the build range.
        yValue = Mth.clamp(yValue + (int) Math.signum(delta) * (hasShiftDown() ? 10 : 1), minY(), maxY());
        return true;
    }

    /** Does not pause the game. */
    @Override public boolean isPauseScreen() { return false; }
}
