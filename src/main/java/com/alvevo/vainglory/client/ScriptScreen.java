/*
 * Splits the screen into two columns: the left shows the chronicle of written entries, or the
 * how-to of a chosen page, and the right stacks the open pages as cells. layout wraps each written
 * entry into lines, keeps a matching ok flag for every line, and scrolls to the end. draw and
 * click lay the page cells out in the same way, both sizing each cell through pageHeight, so that
 * a click lands on the cell that was drawn there. Clicking a cell toggles its how-to and sets or
 * clears the waypoint and its expiry in ClientState, and the scroll wheel moves only the
 * chronicle.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.story.ScriptView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** The chronicle of what has been written, beside the open pages of the script.
 *  Picking a page that has a place sets it as the waypoint. */
public class ScriptScreen extends VScreen {

    private final VaingloryNetwork.ScriptMsg data;
    /**
     * Wrapped chronicle lines, kept the same length as chronicleOk: each line carries its entry's
     * ok flag, and the blank separators carry true.
     */
    private final List<FormattedCharSequence> chronicle = new ArrayList<>();
    private final List<Boolean> chronicleOk = new ArrayList<>();
    /**
     * Index of the first chronicle line shown, kept between 0 and chronicle.size() - rows().
     */
    private int scroll;
    /**
     * Index into data.pages() whose how-to replaces the chronicle on the left, or -1 for none.
     */
    private int chosen = -1;
    /** The page whose place is set as the waypoint, or -1. */
    private int followed = -1;
    /**
     * Fade-in amount from 0 to 1, used for the veil, the panels and the ribbon.
     */
    private float opened;

    public ScriptScreen(VaingloryNetwork.ScriptMsg data) {
        super(Component.translatable("script.reauthvainglory.title"));
        this.data = data;
    }

    /**
     * Columns are at most 220 px wide and shrink on narrow screens; at 400 wide this gives 176, so
     * the chronicle starts at 16 and the script at 208.
     */
    private int pageW() { return Math.min(220, width / 2 - 24); }
    private int left() { return width / 2 - pageW() - 8; }    // the chronicle
    private int right() { return width / 2 + 8; }             // the script
    private int top() { return 30; }
    private int bottom() { return height - 20; }

    @Override
    protected void layout() {
        chronicle.clear();
        chronicleOk.clear();
        for (int i = 0; i < data.written().size(); i++) {
            Component c;
            // Entries that are not valid component JSON fall back to their raw text, while a null
            // parse skips the entry along with its separator.
            try { c = Component.Serializer.fromJson(data.written().get(i), RegistryAccess.EMPTY); }
            catch (RuntimeException bad) { c = Component.literal(data.written().get(i)); }
            if (c == null) continue;
            for (FormattedCharSequence line : font.split(c, pageW() - 20)) {
                chronicle.add(line);
                // ok is read at the same index as written, so it must be at least as long.
                chronicleOk.add(data.ok().get(i));
            }
            chronicle.add(FormattedCharSequence.EMPTY);   // between entries
            chronicleOk.add(true);
        }
        // Starts scrolled to the end, so the newest entries are the ones visible.
        scroll = Math.max(0, chronicle.size() - rows());
    }

    /**
     * Text rows are 10 px tall, and the 26 px header is left out; at height 300 this gives (280 -
     * 30 - 26) / 10 = 22 rows, and never fewer than 1.
     */
    private int rows() { return Math.max(1, (bottom() - top() - 26) / 10); }

    private static Component sentence(ScriptView.Page p) {
        try {
            Component c = Component.Serializer.fromJson(p.sentence(), RegistryAccess.EMPTY);
            // Falls back to the raw sentence both when parsing fails and when it returns null, so
            // a page always has text.
            return c == null ? Component.literal(p.sentence()) : c;
        } catch (RuntimeException bad) { return Component.literal(p.sentence()); }
    }

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partial) {
        // opened grows by 0.08 × partial on each draw and is capped at 1.
        opened = Math.min(1f, opened + partial * 0.08f);
        float t = (ClientState.now + partial) / 20f;
        PandoraStyle.veil(g, width, height, opened);

        int pw = pageW(), l = left(), r = right(), top = top(), bot = bottom();
        PandoraStyle.panel(g, l, top, l + pw, bot, opened);
        PandoraStyle.panel(g, r, top, r + pw, bot, opened);
        PandoraStyle.line(g, width / 2f, top + 6, width / 2f, bot - 6, 1f,
                PandoraStyle.alpha(PandoraStyle.SILVER, 0.35f));

        // the thread, shown as a share of 1000
        float thread = Mth.clamp(data.thread() / 1000f, 0f, 1f);
        PandoraStyle.ribbon(g, width / 2f, top - 8, pw * 0.9f, Math.max(0.06f, thread) * opened, t, opened);
        g.drawCenteredString(font, Component.translatable("script.reauthvainglory.thread",
                Math.round(data.thread())), width / 2, top - 22, PandoraStyle.SILVER);

        int y = top + 24;
        // Bounds-checked, so a chosen index beyond the current page list falls back to the
        // chronicle.
        if (chosen >= 0 && chosen < data.pages().size()) {
            // the chosen page: how to do it exactly
            g.drawCenteredString(font, Component.translatable("script.reauthvainglory.exactly"),
                    l + pw / 2, top + 8, PandoraStyle.PLATINUM);
            Component how;
            try { how = Component.Serializer.fromJson(data.pages().get(chosen).howTo(), RegistryAccess.EMPTY); }
            catch (RuntimeException bad) { how = Component.literal(data.pages().get(chosen).howTo()); }
            for (FormattedCharSequence line : font.split(how == null ? Component.empty() : how, pw - 20)) {
                g.drawString(font, line, l + 10, y, PandoraStyle.PLATINUM, false);
                y += 11;
            }
            PandoraStyle.fit(g, font, Component.translatable("script.reauthvainglory.exactly_back").getString(),
                    l + 10, bot - 14, pw - 20, PandoraStyle.SHADOW);
        } else {
            g.drawCenteredString(font, Component.translatable("script.reauthvainglory.chronicle"),
                    l + pw / 2, top + 8, PandoraStyle.PLATINUM);
            if (chronicle.isEmpty()) {
                g.drawCenteredString(font, Component.translatable("script.reauthvainglory.unwritten"),
                        l + pw / 2, y, PandoraStyle.SHADOW);
            }
            // Lines from the chronicle's ok = false entries are dimmed to SHADOW.
            for (int i = scroll; i < chronicle.size() && i < scroll + rows(); i++) {
                g.drawString(font, chronicle.get(i), l + 10, y,
                        chronicleOk.get(i) ? PandoraStyle.PLATINUM : PandoraStyle.SHADOW, false);
                y += 10;
            }
        }

        // the open pages, down the right side
        g.drawCenteredString(font, Component.translatable("script.reauthvainglory.open_pages"),
                r + pw / 2, top + 8, PandoraStyle.PLATINUM);
        y = top + 24;
        List<ScriptView.Page> pages = data.pages();
        if (pages.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("script.reauthvainglory.no_pages"),
                    r + pw / 2, y, PandoraStyle.SHADOW);
        }
        for (int i = 0; i < pages.size(); i++) {
            ScriptView.Page p = pages.get(i);
            // The sentence wraps 2 px narrower than the other page lines, and pageHeight uses the
            // same width, so the cell height stays in step.
            List<FormattedCharSequence> lines = font.split(sentence(p), pw - 26);
            int h = pageHeight(p, pw);
            // The same hit box that click tests: 4 px inside the column, spanning the cell's full
            // height.
            boolean hover = mx >= r + 4 && mx <= r + pw - 4 && my >= y && my <= y + h;
            // A cell is highlighted when it is followed or when it is chosen, and main pages use a
            // different tint.
            PandoraStyle.cell(g, r + 4, y, r + pw - 4, y + h, hover, i == followed || i == chosen,
                    p.main() ? 0x0036D9 : 0x7C83A8, t);
            // Text begins 6 px below the cell's top; pageHeight allows 10 px of padding around it.
            int ty = y + 6;
            String head = head(p);
            for (FormattedCharSequence hl : font.split(Component.literal(head), pw - 24)) {
                g.drawString(font, hl, r + 12, ty, PandoraStyle.SILVER, false);
                ty += 10;
            }
            for (FormattedCharSequence line : lines) {
                g.drawString(font, line, r + 12, ty, 0xFFE9DDB0, false);
                ty += 10;
            }
            for (FormattedCharSequence al : font.split(
                    Component.translatable("script.reauthvainglory.actor", p.actor()), pw - 24)) {
                g.drawString(font, al, r + 12, ty, PandoraStyle.SILVER, false);
                ty += 10;
            }
            Component where = p.hasPos()
                    ? Component.translatable("script.reauthvainglory.where",
                            p.x(), p.y(), p.z(),
                            p.blocks() < 0 ? "?" : p.blocks(),
                            p.minutes() < 0 ? "?" : p.minutes(),
                            dim(p.dim()))
                    : Component.translatable("script.reauthvainglory.anywhere");
            for (FormattedCharSequence wl : font.split(where, pw - 24)) {
                g.drawString(font, wl, r + 12, ty, PandoraStyle.SILVER, false);
                ty += 10;
            }
            for (FormattedCharSequence dl : font.split(Component.translatable(
                    "script.reauthvainglory.difficulty", p.difficulty(),
                    String.format("%.1f", p.daysLeft()), p.progress()), pw - 24)) {
                g.drawString(font, dl, r + 12, ty, difficultyColour(p.difficulty()), false);
                ty += 10;
            }
            // Cells are separated by 6 px, the same step click uses.
            y += h + 6;
        }

        g.drawCenteredString(font, Component.translatable("script.reauthvainglory.hint", data.gospels()),
                width / 2, bot + 6, PandoraStyle.alpha(PandoraStyle.SILVER, 0.6f));
        widgets(g, mx, my, partial);
    }

    private int pageHeight(ScriptView.Page p, int pw) {
        Component where = p.hasPos()
                ? Component.translatable("script.reauthvainglory.where",
                        p.x(), p.y(), p.z(),
                        p.blocks() < 0 ? "?" : p.blocks(),
                        p.minutes() < 0 ? "?" : p.minutes(),
                        dim(p.dim()))
                : Component.translatable("script.reauthvainglory.anywhere");
        // Adds 10 px of padding to 10 px for each wrapped line of the head, sentence, actor, place
        // and difficulty, built exactly as draw builds them, since draw and click both use this
        // height.
        return 10 + font.split(Component.literal(head(p)), pw - 24).size() * 10
                + font.split(sentence(p), pw - 26).size() * 10
                + font.split(Component.translatable("script.reauthvainglory.actor", p.actor()), pw - 24).size() * 10
                + font.split(where, pw - 24).size() * 10
                + font.split(Component.translatable("script.reauthvainglory.difficulty",
                        p.difficulty(), String.format("%.1f", p.daysLeft()), p.progress()), pw - 24).size() * 10;
    }

    private static String head(ScriptView.Page p) {
        // Main pages have their head prefixed with the bold formatting code. A non-empty act is
        // read as a translation key and followed by " - ", and the head ends with the page type.
        return (p.main() ? "§l" : "")
                + (p.act().isEmpty() ? "" : Component.translatable(p.act()).getString() + " - ")
                + type(p);
    }

    private static String type(ScriptView.Page p) {
        return Component.translatable("script.reauthvainglory.type." + p.type()).getString();
    }

    private static String dim(String d) {
        // Drops everything up to and including the first colon, and turns underscores into spaces,
        // so "minecraft:the_nether" reads "the nether"; null or empty gives "".
        if (d == null || d.isEmpty()) return "";
        int c = d.indexOf(':');
        return (c >= 0 ? d.substring(c + 1) : d).replace('_', ' ');
    }

    private static int difficultyColour(int d) {
        // Bands: up to 3, 4–6, 7–8, then 9 and above; values below 1 fall in the first band.
        return d <= 3 ? 0xFFB0E2FF : d <= 6 ? 0xFF7EDDF1 : d <= 8 ? 0xFF0036D9 : 0xFF5A8CFF;
    }

    @Override
    protected boolean click(double mx, double my, int button) {
        // picking a page in the right column
        int pw = pageW(), r = right(), y = top() + 24;
        List<ScriptView.Page> pages = data.pages();
        // Walks the cells in the same order and with the same heights as draw, and does not check
        // which mouse button was pressed.
        for (int i = 0; i < pages.size(); i++) {
            ScriptView.Page p = pages.get(i);
            int h = pageHeight(p, pw);
            if (mx >= r + 4 && mx <= r + pw - 4 && my >= y && my <= y + h) {
                chosen = chosen == i ? -1 : i;   // pick to read how, pick again to put it away
                // A new page with a place becomes the waypoint. Clicking the followed page again,
                // or any page without a place, clears the waypoint.
                if (followed != i && p.hasPos()) {
                    followed = i;
                    ClientState.waypoint = new BlockPos(p.x(), p.y(), p.z());
                    // the waypoint lasts as long as the page has days left, and at least a minute
                    ClientState.waypointUntil = ClientState.now
                            + (long) Math.max(1200, p.daysLeft() * 24_000f);
                } else {
                    // no place to follow, or followed again: clear the waypoint
                    followed = -1;
                    ClientState.waypoint = null;
                }
                return true;
            }
            y += h + 6;
        }
        return super.click(mx, my, button);
    }

    @Override
    protected boolean scroll(double mx, double my, double delta) {
        // Only the left half scrolls, three lines per notch, and a positive delta moves back
        // toward older lines; the clamp keeps the last page of rows filled.
        if (mx < width / 2.0) scroll = Mth.clamp(scroll - (int) Math.signum(delta) * 3, 0,
                Math.max(0, chronicle.size() - rows()));
        return true;
    }

    /** Does not pause the game. */
    @Override public boolean isPauseScreen() { return false; }
}
