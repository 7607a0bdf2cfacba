package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/** A searchable, tabbed list for picking a setting's value: pick by clicking, Enter on a single match,
 * wheel-scrolling or dragging the scroll bar. The choice is sent to the server and the previous screen returns. */
public class SettingScreen extends VScreen {

    private static final int PANEL_W = 420;
    private static final int TOP = 30;
    private static final int LIST_TOP = 82;
    private static final int ROW_H = 18;
    private static final int BAR_W = 6;
    private final Screen back;
    private final String argument;
    private final String fact;
    private final String current;

    private record Choice(String id, String name, String sub, int category) {}

    private final List<String> categories = new ArrayList<>();
    private final List<Choice> all = new ArrayList<>();
    private int category;
    private int scroll;
    private boolean dragging;
    private EditBox search;
    private float opened;

    public SettingScreen(String title, List<String> cats, List<String> rows, Screen back) {
        super(Component.translatable("pick.reauthvainglory.title.setting."
                + title.substring(8, title.indexOf('|'))));
        String[] head = title.substring(8).split("\\|", 3);
        this.argument = head[0];
        this.fact = head.length > 1 ? head[1] : "";
        this.current = head.length > 2 ? head[2] : "";
        this.back = back;
        categories.addAll(cats);
        // Each row holds id, label, sub text and category index, separated by U+0001.
        for (String row : rows) {
            String[] f = row.split("\u0001", -1);
            if (f.length < 4) {
                continue;
            }
            int cat;
            try {
                cat = Integer.parseInt(f[3]);
            } catch (NumberFormatException bad) {
                cat = 0;
            }
            all.add(new Choice(f[0], name(f[1]), f[2], cat));
        }
        // The tab that holds the current choice opens already selected.
        for (Choice c : all) {
            if (c.id().equals(current)) {
                category = Math.min(categories.size() - 1, c.category());
            }
        }
    }

    /** Display name for a row label: a dimension, a biome, a literal ("l:") or the label itself. */
    static String name(String label) {
        if (label.startsWith("dim:")) {
            return KnotScreen.dimensionName(label.substring(4));
        }
        if (label.startsWith("biome:")) {
            ResourceLocation rl = ResourceLocation.tryParse(label.substring(6));
            if (rl == null) {
                return label.substring(6);
            }
            String key = "biome." + rl.getNamespace() + "." + rl.getPath();
            return I18n.exists(key) ? I18n.get(key) : pretty(rl.getPath());
        }
        return label.startsWith("l:") ? label.substring(2) : label;
    }

    static String pretty(String path) {
        String p = path.substring(path.lastIndexOf('/') + 1).replace('_', ' ');
        return p.isEmpty() ? path : Character.toUpperCase(p.charAt(0)) + p.substring(1);
    }

    /** Readable text for a chosen value: a structure, a biome or a dimension. */
    public static String describe(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (value.startsWith("structure:") || value.startsWith("biome:")) {
            boolean s = value.startsWith("structure:");
            ResourceLocation rl = ResourceLocation.tryParse(value.substring(value.indexOf(':') + 1));
            String n = rl == null ? value : s ? pretty(rl.getPath()) : name("biome:" + rl);
            return I18n.get("setting.reauthvainglory.kind." + (s ? "structure" : "biome")) + ": " + n;
        }
        return KnotScreen.dimensionName(value);
    }

    private int left() {
        return width / 2 - PANEL_W / 2;
    }

    private int right() {
        return width / 2 + PANEL_W / 2;
    }

    private int rows() {
        return Math.max(1, (height - 34 - LIST_TOP) / ROW_H);
    }

    @Override
    protected void layout() {
        search = new EditBox(font, left() + 14, TOP + 32, PANEL_W - 28, 14,
                Component.translatable("pick.reauthvainglory.search.setting"));
        search.setHint(Component.translatable("pick.reauthvainglory.search.setting"));
        search.setBordered(false);
        search.setTextColor(PandoraStyle.PLATINUM);
        search.setResponder(s -> scroll = 0);
        addRenderableWidget(search);
        setInitialFocus(search);
        // Scroll so the current choice is in view.
        List<Choice> list = shown();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id().equals(current)) {
                scroll = Mth.clamp(i - rows() / 2, 0, Math.max(0, list.size() - rows()));
                break;
            }
        }
    }

    private List<Choice> shown() {
        String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        List<Choice> out = new ArrayList<>();
        for (Choice c : all) {
            boolean match = q.isEmpty() ? c.category() == category
                    : c.name().toLowerCase(Locale.ROOT).contains(q)
                    || c.id().toLowerCase(Locale.ROOT).contains(q);
            if (match) {
                out.add(c);
            }
        }
        return out;
    }

    private int tabW(int i) {
        return font.width(Component.translatable("pick.reauthvainglory.cat." + categories.get(i))) + 16;
    }

    private int tabAt(double mx, double my) {
        if (categories.size() < 2 || my < TOP + 8 || my > TOP + 24) {
            return -1;
        }
        int x = width / 2 - totalTabs() / 2;
        for (int i = 0; i < categories.size(); i++) {
            if (mx >= x && mx < x + tabW(i)) {
                return i;
            }
            x += tabW(i);
        }
        return -1;
    }

    private int totalTabs() {
        int t = 0;
        for (int i = 0; i < categories.size(); i++) {
            t += tabW(i);
        }
        return t;
    }

    private int rowAt(double mx, double my) {
        if (mx < left() + 8 || mx > right() - 8 - BAR_W - 4 || my < LIST_TOP) {
            return -1;
        }
        int r = (int) ((my - LIST_TOP) / ROW_H);
        int i = scroll + r;
        return r >= rows() || i >= shown().size() ? -1 : i;
    }

    private int barX() {
        return right() - 10 - BAR_W;
    }

    private int barH() {
        return rows() * ROW_H;
    }

    private int maxScroll() {
        return Math.max(0, shown().size() - rows());
    }

    private int thumbH() {
        int total = shown().size();
        return total <= rows() ? barH() : Math.max(16, barH() * rows() / total);
    }

    private int thumbY() {
        int max = maxScroll();
        return LIST_TOP + (max == 0 ? 0 : (barH() - thumbH()) * scroll / max);
    }

    private void dragTo(double my) {
        int max = maxScroll();
        if (max == 0) {
            return;
        }
        double f = (my - LIST_TOP - thumbH() / 2.0) / (barH() - thumbH());
        scroll = Mth.clamp((int) Math.round(f * max), 0, max);
    }

    @Override
    protected void draw(GuiGraphics g, int mx, int my, float partial) {
        opened = Math.min(1f, opened + partial * 0.08f);
        float t = (ClientState.now + partial) / 20f;
        PandoraStyle.veil(g, width, height, opened);

        g.drawCenteredString(font, title, width / 2, TOP - 22, PandoraStyle.PLATINUM);
        PandoraStyle.ribbon(g, width / 2f, TOP - 8, width * 0.3f, opened, t, opened);
        PandoraStyle.panel(g, left(), TOP, right(), height - 10, opened);

        // A single line of category tabs; typing in the search box searches every category at once.
        if (categories.size() > 1) {
            int x = width / 2 - totalTabs() / 2;
            int hover = tabAt(mx, my);
            for (int i = 0; i < categories.size(); i++) {
                boolean on = i == category && search.getValue().isEmpty();
                g.drawString(font, Component.translatable("pick.reauthvainglory.cat." + categories.get(i)),
                        x + 8, TOP + 11, on ? PandoraStyle.PLATINUM : i == hover ? PandoraStyle.SILVER : PandoraStyle.SHADOW, false);
                if (on) {
                    g.fill(x + 8, TOP + 22, x + tabW(i) - 8, TOP + 23, PandoraStyle.AZURE_LIGHT);
                }
                x += tabW(i);
            }
        }
        g.fill(left() + 12, LIST_TOP - 4, right() - 12, LIST_TOP - 3, PandoraStyle.alpha(PandoraStyle.SILVER, 0.3f));

        List<Choice> list = shown();
        int hover = rowAt(mx, my);
        for (int r = 0; r < rows() && scroll + r < list.size(); r++) {
            Choice c = list.get(scroll + r);
            int y = LIST_TOP + r * ROW_H;
            boolean on = c.id().equals(current);
            PandoraStyle.cell(g, left() + 8, y, barX() - 4, y + ROW_H - 2,
                    scroll + r == hover, on, 0x7EDDF1, t);
            int subW = c.sub().isEmpty() ? 0 : font.width(c.sub()) + 8;
            PandoraStyle.fit(g, font, c.name(), left() + 16, y + 5,
                    barX() - left() - 28 - subW, on ? PandoraStyle.PLATINUM : PandoraStyle.SILVER);
            if (subW > 0) {
                g.drawString(font, c.sub(), barX() - 10 - subW + 8, y + 5, PandoraStyle.SHADOW, false);
            }
        }
        if (list.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("pick.reauthvainglory.nothing"),
                    width / 2, LIST_TOP + 6, PandoraStyle.SHADOW);
        }

        // The scroll groove is always drawn at full length.
        g.fill(barX(), LIST_TOP, barX() + BAR_W, LIST_TOP + barH(), PandoraStyle.alpha(PandoraStyle.SILVER, 0.12f));
        if (maxScroll() > 0) {
            boolean hot = dragging || mx >= barX() - 2 && mx <= barX() + BAR_W + 2
                    && my >= thumbY() && my <= thumbY() + thumbH();
            g.fill(barX(), thumbY(), barX() + BAR_W, thumbY() + thumbH(),
                    PandoraStyle.alpha(hot ? PandoraStyle.AZURE_LIGHT : PandoraStyle.SILVER, hot ? 0.9f : 0.5f));
        }

        g.drawCenteredString(font, Component.translatable("pick.reauthvainglory.hint.setting"),
                width / 2, height - 20, PandoraStyle.alpha(PandoraStyle.SILVER, 0.7f));
        widgets(g, mx, my, partial);
    }

    @Override
    protected boolean click(double mx, double my, int button) {
        if (button == 0 && mx >= barX() - 3 && mx <= barX() + BAR_W + 3
                && my >= LIST_TOP && my <= LIST_TOP + barH() && maxScroll() > 0) {
            dragging = true;
            dragTo(my);
            return true;
        }
        int tab = tabAt(mx, my);
        if (tab >= 0) {
            category = tab;
            scroll = 0;
            search.setValue("");
            return true;
        }
        int row = rowAt(mx, my);
        if (row >= 0 && button == 0) {
            choose(shown().get(row));
            return true;
        }
        return super.click(mx, my, button);
    }

    private void choose(Choice c) {
        VaingloryNetwork.sendAssign(-1, fact + "|" + c.id());
        if (back instanceof KnotScreen knot) {
            knot.remember(fact, c.id());
        }
        minecraft.setScreen(back);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            dragTo(my / k);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    protected boolean scroll(double mx, double my, double delta) {
        scroll = Mth.clamp(scroll - (int) Math.signum(delta) * (hasShiftDown() ? 8 : 2), 0, maxScroll());
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && shown().size() == 1) {
            choose(shown().get(0));
            return true;
        }
        if (key == GLFW.GLFW_KEY_PAGE_DOWN || key == GLFW.GLFW_KEY_PAGE_UP) {
            scroll = Mth.clamp(scroll + (key == GLFW.GLFW_KEY_PAGE_DOWN ? rows() : -rows()), 0, maxScroll());
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(back);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
