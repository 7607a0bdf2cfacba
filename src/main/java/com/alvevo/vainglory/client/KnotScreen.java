/*
 * Builds a client screen from one KnotMsg that lets the player pick, bind and configure facts
 * aimed at a named target. A ring of ten category spokes filters the right-hand list. A non-empty
 * search box instead matches across every category. The right panel switches between three tabs:
 * the fact list with a dock for the hovered fact's setting and options, the three quickbind cards,
 * and the knowledge page. Clicks and keys send queue, cast or assign messages through
 * VaingloryNetwork. draw() records the hovered entry in studied and the dock's hit areas in chips
 * and settingButton, and click() then reads them, so hit-testing for the dock follows whatever was
 * last drawn.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.Knot.Entry;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.VaingloryNetwork.KnotMsg;
import com.alvevo.vainglory.facts.Fact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * The knot. A ring of category spokes at the left; the right panel holds the
 * fact list, the three quickbind cards or the knowledge page. Hovering an
 * entry shows its sentence, readied against the target, just below the knot.
 */
public class KnotScreen extends VScreen {

    /**
     * Each entry's category() is an index into this array, and the index also fixes the spoke's
     * angle. With ten names the spokes are 36 degrees apart.
     */
    private static final String[] CATEGORIES =
            {"body", "world", "place", "items", "memory", "senses",
                    "beasts", "story", "fun", "mod"};

    /**
     * The entries, the target's name, the thread value and the starting quickbind ids, all read
     * but never replaced here.
     */
    private final KnotMsg data;
    private final String[] quick; // fact ids in the quickbind slots
    /**
     * Index into CATEGORIES that filters the list, but only while the search box is empty.
     */
    private int category;
    /**
     * Number of list rows skipped at the top. Changing the search text, the category or the tab
     * resets it to 0, so a shorter list is never scrolled past its end.
     */
    private int scroll;
    private EditBox search;
    private EditBox words;
    /**
     * A typed fact waiting for its words, and pendingSelf records whether it was picked with the
     * right button; both are sent when Enter is pressed.
     */
    private Entry pending;
    private boolean pendingSelf;
    /**
     * Fade-in progress from 0 to 1, used as the veil and panel alpha and to scale the spoke
     * radius.
     */
    private float opened;
    private boolean bind; // the right panel becomes the quickbind table
    private boolean knowledge; // the right panel shows the knowledge page
    private Entry studied; // the sentence the section below is for

    /**
     * Fact id to its current setting value, filled from the message and updated by dock clicks and
     * remember().
     */
    private final Map<String, String> settings =
            new HashMap<>();
    /**
     * Chosen option values keyed as "factId#optionKey", for example "x#range" mapped to "8".
     */
    private final Map<String, String> chosen =
            new HashMap<>();
    private int aim; // the card a bound row goes to

    public KnotScreen(KnotMsg data) {
        super(Component.translatable("knot.reauthvainglory.title"));
        this.data = data;
        // Cloning the array lets the bind tab edit slots locally without writing into the received
        // message's array.
        this.quick = data.quick().clone();
        for (Entry e : data.entries()) {
            if (e.setting() != null && !e.setting().isEmpty()) {
                settings.put(e.id(), e.setting());
            }
            if (e.choices() != null && !e.choices().isEmpty()) {
                // Choices arrive as "key=value" pairs joined by ';'. A pair with no '=' or with
                // '=' as its first character is skipped.
                for (String kv : e.choices().split(";")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        chosen.put(e.id() + "#" + kv.substring(0, eq),
                                kv.substring(eq + 1));
                    }
                }
            }
        }
    }

    /**
     * A fact's own name — its lang entry when there is one, else its path
     * with underscores turned to spaces.
     */
    static Component shortName(String id) {
        // An id that does not parse falls back to the raw text. For "abc:big_jump" the lang key is
        // "fact.abc.big_jump.name", and without it the name is "big jump".
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return Component.literal(id);
        String key = "fact." + rl.getNamespace() + "." + rl.getPath() + ".name";
        return I18n.exists(key)
                ? Component.translatable(key)
                : Component.literal(rl.getPath().replace('_', ' '));
    }

    /**
     * Recreates both edit boxes at the current size, so scroll, pending and studied survive a
     * resize. px is the left edge of the right panel and pw its width.
     */
    @Override
    protected void layout() {
        int px = width / 2 + 10;
        int pw = width / 2 - 30;
        // The aimed card starts at the active slot. It is clamped to 0 when active() is negative.
        aim = Math.max(0, ClientState.state.active());
        search = new EditBox(font, px + 10, 50, pw - 20, 14,
                Component.translatable("knot.reauthvainglory.search"));
        search.setHint(Component.translatable("knot.reauthvainglory.search"));
        search.setBordered(false);
        search.setTextColor(PandoraStyle.PLATINUM);
        // Any edit to the search jumps back to the top of the list.
        search.setResponder(s -> scroll = 0);
        addRenderableWidget(search);

        words = new EditBox(font, px + 10, height - 34, pw - 20, 14,
                Component.translatable("knot.reauthvainglory.words"));
        words.setBordered(false);
        words.setTextColor(0xFFE9DDB0);
        // A rebuild while words are pending keeps their box open.
        words.visible = pending != null;
        addRenderableWidget(words);
        setInitialFocus(pending != null ? words : search);
        // studied defaults to the entry bound in the aimed slot. Math.min keeps the index inside
        // quick, and an empty slot leaves studied null, so the dock stays blank.
        if (studied == null) {
            studied = entryOf(quick[Math.min(aim, quick.length - 1)]);
        }
    }

    private List<Entry> shown() {
        // An empty query filters by category. Otherwise every entry whose id, readied sentence or
        // short name contains the query (case-insensitive under Locale.ROOT) is listed, regardless
        // of category.
        String q = search.getValue().trim().toLowerCase(Locale.ROOT);
        List<Entry> out = new ArrayList<>();
        for (Entry e : data.entries()) {
            if (q.isEmpty()) {
                if (e.category() == category) out.add(e);
            } else if (e.id().toLowerCase(Locale.ROOT).contains(q)
                    || sentence(e).getString().toLowerCase(Locale.ROOT)
                    .contains(q)
                    || shortName(e.id()).getString().toLowerCase(Locale.ROOT)
                    .contains(q)) {
                out.add(e);
            }
        }
        return out;
    }

    private Component sentence(Entry e) {
        // The sentence key is formatted with the target's name and an ellipsis as its two
        // arguments.
        return Component.translatable(e.sentence(), data.target(), "…");
    }

    // ---- geometry of the filigree ------------------------------------------

    private float knotX() {
        return width * 0.27f;
    }

    private float knotY() {
        return height * 0.52f;
    }

    private float spokeAngle(int i) {
        // Spoke 0 points straight up, and each next spoke turns 36 degrees further. Screen y grows
        // downward, so the turn is clockwise.
        return (float) (-Math.PI / 2
                + i * Math.PI * 2.0 / CATEGORIES.length);
    }

    private int spokeAt(double mx, double my) {
        // Hit boxes use the full radius, not the radius scaled by opened, so they line up with the
        // drawn cells only once the fade-in reaches 1. Each box is 68 by 18 pixels around the
        // spoke tip, matching the cell drawn in draw().
        float r = Math.min(width * 0.18f, height * 0.36f);
        for (int i = 0; i < CATEGORIES.length; i++) {
            float a = spokeAngle(i);
            float x = knotX() + Mth.cos(a) * r;
            float y = knotY() + Mth.sin(a) * r;
            if (Math.abs(mx - x) < 34 && Math.abs(my - y) < 9) return i;
        }
        return -1;
    }

    /**
     * Height kept free below the list in the facts and knowledge tabs for the dock showing the
     * studied fact.
     */
    private static final int UNDER = 112; // the dock under the list
    private static final int CARD_TOP = 70;
    private static final int CARD_H = 46;
    private static final int CARD_GAP = 4;
    /**
     * The cards span 70 to 70+3*46+2*4 = 216. The bind help sits at 224, so the list in that tab
     * starts at 238.
     */
    private static final int BIND_ROWS = 238; // list top under the cards

    private int rowTop() {
        return bind ? BIND_ROWS : 72;
    }

    // the three quickbind cards stand at the top of the right panel in the
    // bind tab
    private int cardAt(double mx, double my) {
        int px = width / 2 + 10;
        int pw = width / 2 - 30;
        if (!bind || mx < px + 6 || mx > px + pw - 6) return -1;
        // floor rather than an int cast makes a point just above CARD_TOP give -1 instead of
        // truncating to 0. For my=165, (165-70)/50 gives card 1 with offset 45, a hit. For my=168
        // the offset is 48, which falls in the gap and gives -1.
        int i = (int) Math.floor((my - CARD_TOP) / (CARD_H + CARD_GAP));
        return i >= 0 && i < 3 && my - CARD_TOP - i * (CARD_H + CARD_GAP) < CARD_H
                ? i : -1;
    }

    private static final String[] TABS = {"facts", "bind", "knowledge"};

    private int tabAt(double mx, double my) {
        if (my < 32 || my > 46) return -1;
        // Walks the same x positions that draw() uses for the tab labels (px+10), each label's
        // width plus 4, with 12 pixels between labels.
        int x = width / 2 + 20;
        for (int i = 0; i < TABS.length; i++) {
            if (mx >= x && mx <= x + tabW(i)) return i;
            x += tabW(i) + 12;
        }
        return -1;
    }

    private int tabW(int i) {
        return font.width(Component.translatable(
                "knot.reauthvainglory.tab." + TABS[i])) + 4;
    }

    private int tab() {
        // knowledge is checked first, so it wins if both flags were ever set.
        return knowledge ? 2 : bind ? 1 : 0;
    }

    private int rowAt(double mx, double my) {
        int px = width / 2 + 10;
        int pw = width / 2 - 30;
        if (knowledge) return -1;
        if (mx < px + 6 || mx > px + pw - 6 || my < rowTop()) return -1;
        // Rows are 24 pixels tall and the index includes the scroll offset. With rowTop 72, my 100
        // and scroll 2, the result is 1+2 = 3, an index into shown().
        int i = (int) ((my - rowTop()) / 24.0) + scroll;
        List<Entry> list = shown();
        return i >= 0 && i < list.size()
                && (my - rowTop()) / 24.0 < visibleRows()
                ? i : -1;
    }

    private int visibleRows() {
        // Space below rowTop minus the dock: 112 outside the bind tab, and in the bind tab 20, or
        // 50 while a words prompt is open. At height 400 in the facts tab this gives
        // (400-72-112)/24 = 9. The result is never below 1.
        return Math.max(1, (height - rowTop() - (bind ? (pending != null ? 50 : 20) : UNDER)
        ) / 24);
    }

    // ---- drawing -------------------------------------------------------------

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partial) {
        // opened grows by 0.08 per unit of partial tick and then stays at 1. t is the tick clock
        // converted to seconds at 20 ticks per second, for the animated styles.
        opened = Math.min(1f, opened + partial * 0.08f);
        float t = (ClientState.now + partial) / 20f;
        PandoraStyle.veil(g, width, height, opened);

        // the title rides above the knot
        g.drawCenteredString(font, title, width / 2, 5, PandoraStyle.PLATINUM);
        PandoraStyle.ribbon(g, width / 2f, 20, width * 0.42f, opened, t,
                opened);

        // the filigree
        float r = Math.min(width * 0.18f, height * 0.36f) * opened;
        int hoverSpoke = spokeAt(mx, my);
        for (int i = 0; i < CATEGORIES.length; i++) {
            float a = spokeAngle(i);
            float x = knotX() + Mth.cos(a) * r;
            float y = knotY() + Mth.sin(a) * r;
            // A spoke is lit only while the search is empty, because a search ignores the
            // category.
            boolean on = i == category && search.getValue().isEmpty();
            int root = PandoraStyle.alpha(0xFF0020D0, 0.9f);
            int tip = PandoraStyle.alpha(on ? 0xFF5A8CFF : 0xFF001894, 0.7f);
            PandoraStyle.line(g, knotX(), knotY(), x, y,
                    on ? 2.4f : 1.4f, root, tip);
            PandoraStyle.cell(g, x - 34, y - 9, x + 34, y + 9,
                    i == hoverSpoke, on, on ? 0x7EDDF1 : 0x7C83A8, t);
            String label = Component.translatable(
                    "knot.reauthvainglory.category." + CATEGORIES[i]).getString();
            // The label is clamped to 62 pixels so that centring it keeps it inside the 68-pixel
            // cell.
            int lw = Math.min(font.width(label), 62);
            PandoraStyle.fit(g, font, label,
                    (int) x - lw / 2, (int) y - 4, 62,
                    on ? PandoraStyle.PLATINUM : PandoraStyle.SILVER);
        }
        // crystal hub
        PandoraStyle.crystal(g, knotX(), knotY() - 10, 22, 7, (float) Math.PI / 2, 1f);
        // the target's name and the thread, written under the hub
        int plate = Math.max(font.width(data.target()), font.width(
                Component.translatable("knot.reauthvainglory.thread",
                        100).getString())) / 2 + 6;
        PandoraStyle.panel(g, knotX() - plate, knotY() + 3,
                knotX() + plate, knotY() + 29, 0.95f);
        g.drawCenteredString(font, data.target(), (int) knotX(),
                (int) knotY() + 6, 0xFFE9DDB0);
        g.drawCenteredString(font, Component.translatable(
                "knot.reauthvainglory.thread",
                        Math.round(data.thread())), (int) knotX(),
                (int) knotY() + 18, PandoraStyle.SILVER);

        // hovering a row shows its sentence just below the knot
        int hoverRow = rowAt(mx, my);
        if (hoverRow >= 0) {
            // The sentence is wrapped to the smaller of 170 pixels and 30% of the screen, at most
            // 6 lines are kept, and the backing panel is sized to the widest kept line.
            List<FormattedCharSequence> lines = font.split(
                    sentence(shown().get(hoverRow)),
                    (int) Math.min(170, width * 0.3f));
            int n = Math.min(6, lines.size());
            int bw = 0;
            for (int i = 0; i < n; i++) {
                bw = Math.max(bw, font.width(lines.get(i)));
            }
            PandoraStyle.panel(g, knotX() - bw / 2f - 6, knotY() + 32,
                    knotX() + bw / 2f + 6, knotY() + 36 + n * 10, 0.95f);
            for (int i = 0; i < n; i++) {
                g.drawCenteredString(font, lines.get(i), (int) knotX(),
                        (int) knotY() + 35 + i * 10, 0xFFE9DDB0);
            }
        }

        // the right panel: tabs, then the list, the bind cards or the
        // knowledge page
        int px = width / 2 + 10;
        int pw = width / 2 - 30;

        PandoraStyle.panel(g, px, 28, px + pw, height - 8, opened);
        int tx = px + 10;
        for (int i = 0; i < TABS.length; i++) {
            Component c = Component.translatable(
                    "knot.reauthvainglory.tab." + TABS[i]);
            boolean on = i == tab();
            g.drawString(font, c, tx, 34,
                    on ? PandoraStyle.PLATINUM : tabAt(mx, my) == i ? PandoraStyle.SILVER : PandoraStyle.SHADOW,
                    false);
            if (on) {
                g.fill(tx, 44, tx + tabW(i) - 4, 45, PandoraStyle.AZURE_LIGHT);
            }
            tx += tabW(i) + 12;
        }
        g.fill(px + 10, 65, px + pw - 10, 66,
                PandoraStyle.alpha(PandoraStyle.SILVER, 0.3f));
        List<Entry> list = shown();
        int hover = rowAt(mx, my);
        int rows = visibleRows();
        // studied follows the hovered row and keeps the last one after the mouse leaves, so the
        // dock and Enter-free clicks on its chips still refer to it.
        if (hover >= 0) studied = list.get(hover);
        if (bind) cards(g, mx, my, px, pw, t);
        if (knowledge) {
            knowledge(g, px, pw);
            // The knowledge page takes the whole panel, so zero rows suppresses the list loop
            // below.
            rows = 0;
        }
        for (int k = 0; k < rows && k + scroll < list.size(); k++) {
            Entry e = list.get(k + scroll);
            int y = rowTop() + k * 24;
            // A fact held in a quickbind slot is drawn with its cell marked.
            int slot = slotOf(e.id());
            PandoraStyle.cell(g, px + 6, y, px + pw - 6, y + 20,
                    k + scroll == hover, slot >= 0, 0x36D9, t);
            // cooldownLeft() counts ticks. Dividing by 20 gives whole seconds, rounded down, so 39
            // ticks shows "1s".
            boolean cooling = e.cooldownLeft() > 0;
            // queued mark, bound slot, cost and cooldown at the right
            String right = (e.id().equals(ClientState.state.queued())
                    ? "Z> " : "")
                    + (slot >= 0 ? "[" + (slot + 1) + "] " : "")
                    + costOf(e)
                    + (cooling ? "  " + e.cooldownLeft() / 20 + "s" : "");
            // the fact's kind is tagged left of that
            int tagW = kind(e) != null
                    ? tag(g, kind(e), px + pw - 14 - font.width(right)
                    - 4, y + 5) + 4 : 0;
            PandoraStyle.fit(g, font, shortName(e.id()).getString(),
                    px + 16, y + 6, pw - 40 - font.width(right) - tagW,
                    cooling ? PandoraStyle.SHADOW : PandoraStyle.PLATINUM);
            g.drawString(font, right, px + pw - 14 - font.width(right),
                    y + 6, PandoraStyle.SILVER, false);
        }
        if (list.isEmpty() && !knowledge) {
            g.drawCenteredString(font,
                    Component.translatable("knot.reauthvainglory.nothing"),
                    px + pw / 2, rowTop() + 6, PandoraStyle.SHADOW);
        }
        // While words are pending, their prompt sits just above the words box in place of the
        // dock. The dock itself appears only in the facts tab.
        if (pending != null && !knowledge) {
            PandoraStyle.fit(g, font,
                    Component.translatable("knot.reauthvainglory.words_for",
                            shortName(pending.id()), pending.argument())
                            .getString(),
                    px + 12, height - 46, pw - 24, 0xFFE9DDB0);
        } else if (!knowledge && !bind) {
            under(g, mx, my, px, pw, t);
        }
        // Widgets are drawn last, so the edit boxes sit above the panels.
        widgets(g, mx, my, partial);
    }

    /** The quickbind table standing in the right panel. */
    private void cards(GuiGraphics g, int mx, int my, int px, int pw, float t) {
        // Each card shows its number, a " >" mark on the active slot, cost and cooldown, the name,
        // and up to 24 pixels of effect text. The aimed card is drawn as selected.
        int hover = cardAt(mx, my);
        for (int i = 0; i < 3; i++) {
            int y = CARD_TOP + i * (CARD_H + CARD_GAP);
            PandoraStyle.cell(g, px + 6, y, px + pw - 6, y + CARD_H,
                    i == hover, i == aim, 0x7EDDF1, t);
            Entry e = entryOf(quick[i]);
            String head = (i + 1) + (i == ClientState.state.active() ? " >" : "");
            g.drawString(font, head, px + 14, y + 6, PandoraStyle.AZURE_LIGHT, false);
            if (e == null) {
                g.drawString(font,
                        Component.translatable("knot.reauthvainglory.empty_card"),
                        px + 36, y + 6, PandoraStyle.SHADOW, false);
            } else {
                String right = costOf(e)
                        + (e.cooldownLeft() > 0 ? "  " + e.cooldownLeft() / 20 + "s" : "");
                g.drawString(font, right,
                        px + pw - 14 - font.width(right), y + 6, PandoraStyle.SILVER, false);
                PandoraStyle.fit(g, font, shortName(e.id()).getString(),
                        px + 36, y + 6, pw - 60 - font.width(right), PandoraStyle.PLATINUM);
                PandoraStyle.para(g, font, effect(e),
                        px + 14, y + 19, pw - 28, 24, PandoraStyle.SILVER);
            }
        }
        // The help line names the aimed card (1-based) and sits at y 224, between the last card
        // and the list.
        String help = Component.translatable(
                "knot.reauthvainglory.bind_help", aim + 1).getString();
        int hw = Math.min(font.width(help), pw - 24);
        PandoraStyle.fit(g, font, help, px + pw / 2 - hw / 2, 224, pw - 24,
                PandoraStyle.alpha(PandoraStyle.SILVER, 0.8f));
    }

    /**
     * The knowledge page: the current quickbind slots followed by the
     * controls help text.
     */
    private void knowledge(GuiGraphics g, int px, int pw) {
        // The slots line reads like "> 1 name   2 -   3 name". A dash stands for an empty slot and
        // "> " marks the active one.
        int x = px + 14;
        int w = pw - 28;
        int y = 74;
        g.fill(x, y, x + w, y + 1, PandoraStyle.alpha(PandoraStyle.SILVER, 0.3f));
        y += 6;
        g.drawString(font,
                Component.translatable("knot.reauthvainglory.knowledge.how"),
                x, y, PandoraStyle.AZURE_LIGHT, false);
        y += 14;
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < quick.length; i++) {
            if (i > 0) slots.append("   ");
            slots.append(i == ClientState.state.active() ? "> " : "")
                    .append(i + 1).append(' ')
                    .append(quick[i].isEmpty() ? "-"
                            : shortName(quick[i]).getString());
        }
        Component how = Component.translatable(
                        "knot.reauthvainglory.slots", slots.toString())
                .copy().append("\n\n")
                .append(Component.translatable(
                        "knot.reauthvainglory.knowledge.controls"));
        // The text may run down to 16 pixels above the bottom of the screen, with at least 20
        // pixels allowed.
        PandoraStyle.para(g, font, how, x, y, w,
                Math.max(20, height - 16 - y), PandoraStyle.SILVER);
    }

    /**
     * One option of a fact: its key, its values, the cost factor of each
     * value and the index of the default value.
     */
    private record Opt(String key, String[] values, double[] factors, int def) {}

    private static List<Opt> options(Entry e) {
        // Options are ';'-joined parts of the form "key|v1,v2|f1,f2|defaultIndex".
        // "range|4,8|1,1.5|0" gives key range, values 4 and 8, factors 1.0 and 1.5, and default 4.
        // Parts with fewer than four fields are skipped. A non-numeric factor or default throws
        // NumberFormatException.
        List<Opt> out = new ArrayList<>();
        if (e.options() == null || e.options().isEmpty()) return out;
        for (String part : e.options().split(";")) {
            String[] f = part.split("\\|");
            if (f.length < 4) continue;
            String[] fs = f[2].split(",");
            double[] factors = new double[fs.length];
            for (int i = 0; i < fs.length; i++) {
                factors[i] = Double.parseDouble(fs[i]);
            }
            out.add(new Opt(f[0], f[1].split(","), factors,
                    Integer.parseInt(f[3])));
        }
        return out;
    }

    private String chosenOf(Entry e, Opt o) {
        // A stored choice wins. Otherwise the default index is clamped into the values array, so a
        // default of 5 with two values picks the second.
        String v = chosen.get(e.id() + "#" + o.key());
        return v != null ? v : o.values()[
                Math.max(0, Math.min(o.values().length - 1, o.def()))];
    }

    private int costOf(Entry e) {
        // The base cost is multiplied by the factor of each option's current value. A value not
        // found in the list, or one with no matching factor, leaves the product unchanged. Cost 10
        // with factors 1.5 and 2 gives 30.
        double f = 1.0;
        for (Opt o : options(e)) {
            int i = Arrays.asList(o.values()).indexOf(chosenOf(e, o));
            if (i >= 0 && i < o.factors().length) f *= o.factors()[i];
        }
        return (int) Math.round(e.cost() * f);
    }

    private static String optionLabel(String key, String value) {
        // A label for the exact value is preferred. Next comes the option's unit pattern formatted
        // with the value, and last the raw value.
        String k = "param.reauthvainglory." + key + "." + value;
        if (I18n.exists(k)) return I18n.get(k);
        String unit = "param.reauthvainglory." + key + ".unit";
        return I18n.exists(unit) ? I18n.get(unit, value) : value;
    }

    /**
     * Draws a labelled row of chips, wrapping when the width runs out and
     * stopping at the bottom of the screen. Returns the y after the block.
     * Every chip's hit area lands in {@link #chips}.
     */
    private int chipRow(GuiGraphics g, int mx, int my, int x, int w, int y,
                        Component label, List<String[]> chipsOf,
                        float t) {
        // Each chip is {id, label, non-null when selected}. The first row starts after the label,
        // and wrapped rows are indented 12 pixels.
        g.drawString(font, label, x, y + 3, PandoraStyle.AZURE_LIGHT, false);
        int cx = x + font.width(label) + 8;
        for (String[] c : chipsOf) {
            int cw = font.width(c[1]) + 12;
            if (cx + cw > x + w) {
                cx = x + 12;
                y += 16;
            }
            // Chips that would cross the bottom edge are neither drawn nor put in chips, so they
            // cannot be clicked.
            if (y + 14 > height - 6) break;
            boolean on = c[2] != null;
            boolean hover = mx >= cx && mx < cx + cw
                    && my >= y && my < y + 14;
            PandoraStyle.cell(g, cx, y, cx + cw, y + 14, hover, on, 0x7EDDF1, t);
            g.drawString(font, c[1], cx + 6, y + 3,
                    on ? PandoraStyle.PLATINUM : PandoraStyle.SILVER, false);
            chips.put(c[0], new int[]{cx, y, cx + cw, y + 14});
            cx += cw + 4;
        }
        // Leaves 3 pixels below the last 14-pixel chip row before the next block.
        return y + 17;
    }

    /**
     * Chip id to {left, top, right, bottom}. Insertion order keeps click() testing chips in
     * drawing order. Option chips use ids "O|key=value".
     */
    private final Map<String, int[]> chips =
            new LinkedHashMap<>();
    /**
     * Stays null when the studied fact has no setting.
     */
    private int[] settingButton; // hit area of the setting's button

    // keeps a fact's setting chosen elsewhere, so its button shows it
    void remember(String fact, String value) {
        // Only the map is changed; the button reads it on the next draw.
        settings.put(fact, value);
    }

    private void under(GuiGraphics g, int mx, int my, int px, int pw,
                       float t) {
        // Hit areas are rebuilt from scratch on each call, so a fact that lacks a setting or
        // options leaves nothing clickable behind from the previous one.
        chips.clear();
        settingButton = null;
        Entry e = studied;
        int y0 = height - UNDER + 4;
        int x = px + 12;
        int w = pw - 24;
        g.fill(x, y0 - 4, x + w, y0 - 3,
                PandoraStyle.alpha(PandoraStyle.SILVER, 0.2f));
        if (e == null) return;
        boolean setting = Fact.setting(e.argument());
        List<Opt> opts = options(e);
        // The effect text gets 20 pixels when a setting or options follow, otherwise up to 70. The
        // controls start at least 14 pixels below its top.
        int h = PandoraStyle.para(g, font, effect(e), x, y0, w,
                setting || !opts.isEmpty() ? 20 : 70,
                PandoraStyle.alpha(PandoraStyle.SILVER, 0.75f));
        int y = y0 + Math.max(h, 10) + 4;
        if (setting) {
            // one button showing the current setting
            String now = settings.getOrDefault(e.id(),
                    e.argument().equals("dimension")
                            ? "minecraft:the_nether" : "");
            Component label = Component.translatable(
                    "knot.reauthvainglory.setting." + e.argument());
            g.drawString(font, label, x, y + 4, PandoraStyle.AZURE_LIGHT, false);
            int bx = x + font.width(label) + 8;
            // The button fills the rest of the width. The text is fitted 24 pixels short of it,
            // leaving room for the ▾ marker.
            int bw = x + w - bx;
            boolean over = mx >= bx && mx < bx + bw && my >= y && my < y + 16;
            PandoraStyle.cell(g, bx, y, bx + bw, y + 16, over,
                    !now.isEmpty(), 0x7EDDF1, t);
            String shown = now.isEmpty()
                    ? I18n.get("setting.reauthvainglory.none")
                    : SettingScreen.describe(now);
            PandoraStyle.fit(g, font, shown, bx + 6, y + 4, bw - 24,
                    now.isEmpty() ? PandoraStyle.SHADOW : PandoraStyle.PLATINUM);
            g.drawString(font, "▾", bx + bw - 12, y + 4, PandoraStyle.SILVER, false);
            settingButton = new int[]{bx, y, bx + bw, y + 16};
            y += 20;
        }
        for (Opt o : opts) {
            String now = chosenOf(e, o);
            List<String[]> row = new ArrayList<>();
            // One chip per value, lit when it equals the current choice. Its id carries the option
            // key and value that click() will store and send.
            for (String v : o.values()) {
                row.add(new String[]{"O|" + o.key() + "=" + v,
                        optionLabel(o.key(), v), v.equals(now) ? "on" : null});
            }
            String lk = "param.reauthvainglory." + o.key();
            y = chipRow(g, mx, my, x, w, y, I18n.exists(lk)
                            ? Component.translatable(lk)
                            : Component.literal(o.key()),
                    row, t);
        }
    }

    /**
     * The dimension's name from the lang file when there is one, else from
     * the id itself, with the namespace added when it is not minecraft.
     */
    static String dimensionName(String id) {
        // With no lang entry, "minecraft:the_nether" becomes "The nether" and "example:deep_caves"
        // becomes "Deep caves (example)".
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return id;
        String key = "dimension." + rl.getNamespace() + "." + rl.getPath();
        if (I18n.exists(key)) return I18n.get(key);
        String p = rl.getPath().replace('_', ' ');
        p = p.isEmpty() ? p : Character.toUpperCase(p.charAt(0))
                + p.substring(1);
        return rl.getNamespace().equals("minecraft")
                ? p : p + " (" + rl.getNamespace() + ")";
    }

    private static boolean typed(Entry e) {
        return Fact.typed(e.argument());
    }

    // typed, picked in a gui, or a setting — the kinds of fact
    private static String kind(Entry e) {
        // Checked in this order, so a fact that is both typed and picked is tagged typed. null
        // means no tag is drawn.
        if (typed(e)) return "typed";
        if (Fact.picked(e.argument())) return "gui";
        if (Fact.setting(e.argument())) return "setting";
        return null;
    }

    // a small tag ending at 'right'; returns its width
    private int tag(GuiGraphics g, String kind, int right, int y) {
        // The tag is a faint fill with a brighter one-pixel top edge. The caller uses the returned
        // width to shrink the name.
        String s = Component.translatable(
                "knot.reauthvainglory." + kind).getString();
        int w = font.width(s) + 6;
        int x = right - w;
        g.fill(x, y, x + w, y + 11,
                PandoraStyle.alpha(PandoraStyle.AZURE_LIGHT, 0.22f));
        g.fill(x, y, x + w, y + 1,
                PandoraStyle.alpha(PandoraStyle.AZURE_LIGHT, 0.8f));
        g.drawString(font, s, x + 3, y + 2, PandoraStyle.AZURE_LIGHT, false);
        return w;
    }

    // a fact that needs typed words can't go in a slot; tells the player so
    private boolean refuseSlot(Entry e) {
        // Any fact needing words is refused. The message goes to the action bar and only appears
        // when a player exists. Returning true tells callers to stop without binding.
        if (!Fact.needsWords(e.argument())) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.translatable(
                    "knot.reauthvainglory.typed_no_slot",
                    shortName(e.id())), true);
        }
        return true;
    }

    private Entry entryOf(String id) {
        // A linear search over all entries. It returns null for a null or empty id or an id not in
        // the message.
        if (id == null || id.isEmpty()) return null;
        for (Entry e : data.entries()) {
            if (e.id().equals(id)) return e;
        }
        return null;
    }

    // the fact's effect text from the lang file, else its sentence
    private Component effect(Entry e) {
        ResourceLocation rl = ResourceLocation.tryParse(e.id());
        String key = rl == null ? "" : "fact." + rl.getNamespace() + "."
                + rl.getPath() + ".effect";
        // Falls back to the readied sentence when the id does not parse or has no effect text.
        return I18n.exists(key) ? Component.translatable(key) : sentence(e);
    }

    private int slotOf(String id) {
        // Returns the first slot holding the id, or -1 if none. It is only used to mark rows as
        // bound.
        for (int i = 0; i < quick.length; i++) {
            if (quick[i].equals(id)) return i;
        }
        return -1;
    }

    // ---- input ----------------------------------------------------------------

    @Override
    protected boolean click(double mx, double my, int button) {
        // Order matters. Dock controls, which exist only in the facts tab, are tested first, then
        // spokes, tabs, cards and finally list rows.
        if (studied != null && !knowledge && !bind) {
            // the setting's own button
            if (settingButton != null && button == 0
                    && mx >= settingButton[0] && mx < settingButton[2]
                    && my >= settingButton[1] && my < settingButton[3]) {
                // A left click on the setting button sends the fact id with slot -2, a value kept
                // apart from the card indices 0 to 2.
                VaingloryNetwork.sendAssign(-2, studied.id());
                return true;
            }
            for (Map.Entry<String, int[]> c : chips.entrySet()) {
                int[] r = c.getValue();
                if (mx < r[0] || mx >= r[2] || my < r[1] || my >= r[3]) {
                    continue;
                }
                // The two-character prefix is dropped. Chip "O|range=8" on fact x stores "8" under
                // "x#range" and sends "x|range=8" with slot -1.
                String v = c.getKey().substring(2);
                if (c.getKey().startsWith("D|")) {
                    settings.put(studied.id(), v);
                } else {
                    chosen.put(studied.id() + "#"
                                    + v.substring(0, v.indexOf('=')),
                            v.substring(v.indexOf('=') + 1));
                }
                VaingloryNetwork.sendAssign(-1, studied.id() + "|" + v);
                return true;
            }
        }
        int s = spokeAt(mx, my);
        if (s >= 0) {
            // Choosing a spoke clears the search, since a non-empty search would ignore the
            // category.
            category = s;
            scroll = 0;
            search.setValue("");
            return true;
        }
        int tab = tabAt(mx, my);
        if (tab >= 0) {
            bind = tab == 1;
            knowledge = tab == 2;
            scroll = 0;
            return true;
        }
        int card = cardAt(mx, my);
        if (card >= 0) {
            // right-click on a card empties it
            if (button == 1 && !quick[card].isEmpty()) {
                quick[card] = "";
                VaingloryNetwork.sendAssign(card, "");
            }
            aim = card;
            return true;
        }
        int row = rowAt(mx, my);
        if (row >= 0 && bind) {
            // in the bind tab a row goes to the aimed card
            int slot = bind ? aim : Math.max(0, ClientState.state.active());
            // Facts needing words are refused before the slot is written, so the local table and
            // the server stay in step.
            if (refuseSlot(shown().get(row))) return true;
            quick[slot] = shown().get(row).id();
            VaingloryNetwork.sendAssign(slot, quick[slot]);
            return true;
        }
        if (row >= 0) {
            Entry e = shown().get(row);
            // A typed fact opens the words box and waits for Enter, remembering a right click as
            // pendingSelf. Any other fact is queued at once, with shift and the right button as
            // flags, and the screen closes.
            if (typed(e)) {
                pending = e;
                words.visible = true;
                words.setValue("");
                setFocused(words);
                pendingSelf = button == 1;
            } else {
                VaingloryNetwork.sendQueue(e.id(), "",
                        hasShiftDown(), button == 1);
                onClose();
            }
            return true;
        }
        return super.click(mx, my, button);
    }

    @Override
    protected boolean scroll(double mx, double my, double delta) {
        // The wheel moves one row per event whatever its magnitude. The offset is clamped so the
        // last page stays full: 12 entries with 9 visible allow offsets 0 to 3.
        int max = Math.max(0, shown().size() - visibleRows());
        scroll = Mth.clamp(scroll - (int) Math.signum(delta), 0, max);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // With words pending, Enter queues the fact with the trimmed words and the stored
        // right-button flag, then closes the screen.
        if (pending != null && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            VaingloryNetwork.sendQueue(pending.id(), words.getValue().trim(),
                    hasShiftDown(), pendingSelf);
            onClose();
            return true;
        }
        // Enter casts the hovered row, or the only row listed; a typed fact
        // goes through the same path a click takes
        double mx = mouseX();
        double my = mouseY();
        if (pending == null && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            int row = rowAt(mx, my);
            List<Entry> list = shown();
            // With nothing hovered, Enter still acts when the list holds exactly one entry.
            if (row < 0 && list.size() == 1) row = 0;
            if (row >= 0) {
                Entry e = list.get(row);
                // A typed fact is routed through click() at a point inside its row, 10 pixels
                // below the row's top edge, so it opens the words box exactly as a mouse click
                // would.
                if (typed(e)) return click(width / 2.0 + 20, rowTop()
                        + (row - scroll) * 24 + 10, 0);
                // Other facts are cast directly rather than queued, with shift as the only flag.
                VaingloryNetwork.sendCast(e.id(), "",
                        hasShiftDown());
                onClose();
                return true;
            }
        }
        // 1 2 3 bind the row under the cursor to that slot
        if (getFocused() != words && key >= GLFW.GLFW_KEY_1
                && key <= GLFW.GLFW_KEY_3) {
            int row = rowAt(mx, my);
            if (row >= 0) {
                int slot = key - GLFW.GLFW_KEY_1;
                if (refuseSlot(shown().get(row))) return true;
                String id = shown().get(row).id();
                quick[slot] = id;
                VaingloryNetwork.sendAssign(slot, id);
                return true;
            }
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer game running while the screen is open.
        return false;
    }
}
