// Stand-in for net.minecraft.client.gui.screens.Screen of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A screen: its size, font and widgets; clicks focus a widget, keys and typing go to the focused one. */
public abstract class Screen {
    /** Whether Shift is held, as hasShiftDown() reports it. */
    public static boolean shiftDown;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the size and rebuilds the widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    /**
     * Draws nothing in this stub, while the game dims or blurs whatever lies behind the screen.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        renderBackground(graphics, mouseX, mouseY, partial);
        for (AbstractWidget w : children) w.render(graphics, mouseX, mouseY, partial);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : children) {
            if (w.mouseClicked(mx, my, button)) {
                setFocused(w);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        return false;
    }

    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return false;
    }

    /**
     * Always false here, unlike the game, which hands the scroll to the widget under the cursor.
     */
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        return false;
    }

    public void mouseMoved(double mx, double my) {
    }

    /** Escape (256) closes the screen when allowed; other keys go to the focused widget. */
    public boolean keyPressed(int key, int scan, int mods) {
        // Tab and the arrow keys move no focus in this stub, unlike the game, where they step
        // focus between widgets.
        if (key == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scan, mods);
    }

    public boolean charTyped(char c, int mods) {
        return focused != null && focused.charTyped(c, mods);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /**
     * Reads the static flag in this stub, while the game asks the window whether a Shift key is
     * held.
     */
    public static boolean hasShiftDown() {
        return shiftDown;
    }
}
