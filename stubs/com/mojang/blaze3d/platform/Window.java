// Stand-in for com.mojang.blaze3d.platform.Window of Minecraft (the game host), which no registry serves: only the members the mod uses.
package com.mojang.blaze3d.platform;

/** The game window; the GUI scale is 1, so GUI sizes equal window sizes. */
public class Window {
    private int width;
    private int height;

    public Window(int width, int height) {
        setWindowed(width, height);
    }

    public void setWindowed(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
