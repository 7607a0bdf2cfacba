// Stand-in for net.minecraft.world.level.material.MapColor of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
    public static final MapColor FIRE = new MapColor(0xFF0000);

    public final int col;

    public MapColor(int col) { this.col = col; }

    // ABGR with full alpha, each channel scaled by the brightness.
    public int calculateRGBColor(Brightness b) {
        int r = (col >> 16 & 255) * b.modifier / 255, g = (col >> 8 & 255) * b.modifier / 255, bl = (col & 255) * b.modifier / 255;
        return 0xFF000000 | bl << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255);

        public final int modifier;

        Brightness(int modifier) { this.modifier = modifier; }
    }
}
