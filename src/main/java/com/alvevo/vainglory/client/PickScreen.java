package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * A category-tabbed, searchable grid of choices. Category tabs and the search box filter
 * locally; clicking a choice (or pressing enter on the only match) sends its id to the server.
 */
public class PickScreen extends VScreen {

    /** Choice id, display label, trailing note and category index. */
    private record Choice(String id, Component name, String sub, int category) {}

    private final List<String> categories = new ArrayList<>();
    private final List<Choice> all = new ArrayList<>();
    private int category;
    private int scroll;
    private EditBox search;
    private float opened;

    /** Top of the grid, gap between cells, and cell height. */
    private static final int TOP = 74;
    private static final int GAP = 4;
    private static final int CELL_H = 18;

    public PickScreen(String title, List<String> cats, List<String> rows) {
        super(Component.translatable(title));
        categories.addAll(cats);
        if (cats.size() > 1) categories.add("all");
        for (String row : rows) {
            String[] f = row.split("\u0001", -1);
            if (f.length < 4) continue;
            int cat;
            try { cat = Integer.parseInt(f[3]); } catch (NumberFormatException bad) { cat = 0; }
            all.add(new Choice(f[0], label(f[1]), f[2], cat));
        }
        // open on the first category that has anything
        for (int i = 0; i < cats.size(); i++) {
            final int c = i;
            if (all.stream().anyMatch(x -> x.category() == c)) { category = i; break; }
        }
    }

    private static Component label(String s) {
        if (s.startsWith("t:")) {
            String[] p = s.substring(2).split("\u0002", -1);
            return Component.translatable(p[0], Arrays.copyOfRange(p, 1, p.length));
        }
        return Component.literal(s.startsWith("l:") ? s.substring(2) : s);
    }

    @Override
    protected void layout() {
        search = new EditBox(font, width / 2 - 150, 52, 300, 14,
                Component.translatable("pick.reauthvainglory.search"));
        search.setHint(Component.translatable("pick.reauthvainglory.search"));
        search.setBordered(false);
        search.setTextColor(PandoraStyle.PLATINUM);
        search.setResponder(s -> scroll = 0);
        addRenderableWidget(search);
        setInitialFocus(search);
    }

    /** Shown = the query's matches if there is one, else the active category (or everything), in catalogue order. */
    private List<Choice> shown() {
        String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        boolean everything = categories.get(category).equals("all");
        List<Choice> out = new ArrayList<>();
        for (Choice c : all) {
            if (!q.isEmpty()) {
                if (!c.name().getString().toLowerCase(Locale.ROOT).contains(q)
                        && !c.id().toLowerCase(Locale.ROOT).contains(q)) continue;
            } else if (!everything && c.category() != category) continue;
            out.add(c);
        }
        return out;
    }

    /** Wide cells once any label is longer than 180 pixels; otherwise compact ones. */
    private int cellW() {
        boolean sentences = all.stream().anyMatch(c -> font.width(c.name()) > 180);
        return sentences ? Math.min(560, width - 60) : 150;
    }

    private int columns() {
        return Math.max(1, (width - 60) / (cellW() + GAP));
    }

    private int rows() {
        return Math.max(1, (height - TOP - 24) / (CELL_H + GAP));
    }

    private int left() {
        return width / 2 - (columns() * (cellW() + GAP) - GAP) / 2;
    }

    private int tabW(int i) {
        return font.width(Component.translatable("pick.reauthvainglory.cat." + categories.get(i))) + 12;
    }

    private int tabsLeft() {
        int total = 0;
        for (int i = 0; i < categories.size(); i++) total += tabW(i);
        return width / 2 - total / 2;
    }

    private int tabAt(double mx, double my) {
        if (my < 30 || my > 44) return -1;
        int x = tabsLeft();
        for (int i = 0; i < categories.size(); i++) {
            if (mx >= x && mx < x + tabW(i)) return i;
            x += tabW(i);
        }
        return -1;
    }

    private int cellAt(double mx, double my) {
        if (my < TOP || mx < left()) return -1;
        int col = (int) ((mx - left()) / (cellW() + GAP));
        int row = (int) ((my - TOP) / (CELL_H + GAP));
        if (col >= columns() || row >= rows()) return -1;
        if ((mx - left()) - col * (cellW() + GAP) > cellW()) return -1;
        int i = (scroll + row) * columns() + col;
        return i < shown().size() ? i : -1;
    }

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partial) {
        opened = Math.min(1f, opened + partial * 0.08f);
        float t = (ClientState.now + partial) / 20f;
        PandoraStyle.veil(g, width, height, opened);
        g.drawCenteredString(font, title, width / 2, 8, PandoraStyle.PLATINUM);
        PandoraStyle.ribbon(g, width / 2f, 22, width * 0.30f, opened, t, opened);

        // category tabs — a live search never highlights one (the results aren't that category)
        int x = tabsLeft();
        int hoverTab = tabAt(mx, my);
        for (int i = 0; i < categories.size(); i++) {
            boolean on = i == category && search.getValue().isEmpty();
            g.drawString(font, Component.translatable("pick.reauthvainglory." + "cat." + categories.get(i)),
                    x + 6, 33, on ? PandoraStyle.PLATINUM : (i == hoverTab ? PandoraStyle.SILVER : PandoraStyle.SHADOW), false);
            if (on) {
                g.fill(x + 6, 43, x + tabW(i) - 6, 44, PandoraStyle.AZURE_LIGHT);
            }
            x += tabW(i);
        }
        g.fill(width / 2 - 150, 66, width / 2 + 150, 67, PandoraStyle.alpha(PandoraStyle.SILVER, 0.3f));

        List<Choice> list = shown();
        int hover = cellAt(mx, my);
        int cols = columns(), cw = cellW();
        for (int r = 0; r < rows(); r++) {
            for (int c = 0; c < cols; c++) {
                int i = (scroll + r) * cols + c;
                if (i >= list.size()) break;
                Choice ch = list.get(i);
                int cx = left() + c * (cw + GAP), cy = TOP + r * (CELL_H + GAP);
                PandoraStyle.cell(g, cx, cy, cx + cw, cy + CELL_H, i == hover, false, 0x7EDDF1, t);
                int subW = ch.sub().isEmpty() ? 0 : font.width(ch.sub()) + 6;
                PandoraStyle.fit(g, font, ch.name().getString(), cx + 6, cy + 5,
                        cw - 12 - subW, PandoraStyle.PLATINUM);
                if (subW > 0) {
                    g.drawString(font, ch.sub(), cx + cw - subW, cy + 5, PandoraStyle.SHADOW, false);
                }
            }
        }
        if (list.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("pick.reauthvainglory.nothing"), width / 2,
                    TOP + 6, PandoraStyle.SHADOW);
        }
        g.drawCenteredString(font, Component.translatable("pick.reauthvainglory.hint"), width / 2, height - 14,
                PandoraStyle.alpha(PandoraStyle.SILVER, 0.7f));
        widgets(g, mx, my, partial);
    }

    @Override
    protected boolean click(double mx, double my, int button) {
        int tab = tabAt(mx, my);
        if (tab >= 0) {
            category = tab;
            scroll = 0;
            search.setValue("");
            return true;
        }
        int cell = cellAt(mx, my);
        if (cell >= 0) {
            answer(shown().get(cell));
            return true;
        }
        return super.click(mx, my, button);
    }

    private void answer(Choice c) {
        onClose();
        // the chosen id is the whole answer
        VaingloryNetwork.sendCast("", c.id(), false);
    }

    @Override
    protected boolean scroll(double mx, double my, double delta) {
        int lines = (shown().size() + columns() - 1) / columns();
        scroll = Mth.clamp(scroll - (int) Math.signum(delta), 0, Math.max(0, lines - rows()));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // enter takes the only match
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && shown().size() == 1) {
            answer(shown().get(0));
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
