package com.alvevo.vainglory.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Renders on a canvas that is scaled down when the window is smaller than 640x360, so layouts written in
 * canvas pixels still fit.
 *
 * <p>Mouse handling is wrapped so that input is scaled the same way as drawing.
 */
public abstract class VScreen extends Screen {

    private static final float MIN_W = 640f;
    private static final float MIN_H = 360f;

    protected float k = 1f;

    protected VScreen(Component title) {
        super(title);
    }

    @Override
    protected final void init() {
        // Scale never exceeds 1, so large windows draw at native size. A 480x270 window gives k =
        // 0.75 and a 640x360 canvas. The window's size is read from the window itself, as a rebuild
        // of the widgets finds width and height already in canvas sizes.
        int w = minecraft.getWindow().getGuiScaledWidth(), h = minecraft.getWindow().getGuiScaledHeight();
        k = Math.min(1f, Math.min(w / MIN_W, h / MIN_H));
        // From here on width and height are canvas sizes, which every layout and draw call uses.
        width = Math.round(w / k);
        height = Math.round(h / k);
        layout();
    }

    /** Layout in canvas pixels. */
    protected void layout() {
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
    }

    @Override
    public final void render(GuiGraphics g, int mx, int my, float partial) {
        g.pose().pushPose();
        g.pose().scale(k, k, 1f);
        // Mouse coordinates are divided by k so hit tests match the scaled pose.
        draw(g, (int) (mx / k), (int) (my / k), partial);
        g.pose().popPose();
    }

    /** Draw in canvas pixels. */
    protected abstract void draw(GuiGraphics g, int mx, int my, float partial);

    /** Renders the widgets inside the scaled canvas, in canvas pixels. */
    protected void widgets(GuiGraphics g, int mx, int my, float partial) {
        // This must run inside draw, under the scaled pose, or widgets land at window positions.
        super.render(g, mx, my, partial);
    }

    @Override
    public final boolean mouseClicked(double mx, double my, int button) {
        return click(mx / k, my / k, button);
    }

    protected boolean click(double mx, double my, int button) {
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public final boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        return scroll(mx / k, my / k, scrollY);
    }

    protected boolean scroll(double mx, double my, double delta) {
        return super.mouseScrolled(mx, my, 0, delta);
    }

    /**
     * Not final: an override that skips this receives window coordinates and must divide by k
     * itself.
     */
    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        return super.mouseReleased(mx / k, my / k, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return super.mouseDragged(mx / k, my / k, button, dx / k, dy / k);
    }

    @Override
    public void mouseMoved(double mx, double my) {
        super.mouseMoved(mx / k, my / k);
    }

    /** The cursor position in canvas pixels. */
    protected double mouseX() {
        return minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth();
    }

    protected double mouseY() {
        return minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight();
    }
}
