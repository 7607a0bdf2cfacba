// Stand-in for net.minecraft.client.MouseHandler of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client;

/** The cursor position in window pixels. */
public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
