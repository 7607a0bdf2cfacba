// Stand-in for net.minecraft.world.item.component.FireworkExplosion of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.component;

import it.unimi.dsi.fastutil.ints.IntList;

public record FireworkExplosion(Shape shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
    public enum Shape {
        SMALL_BALL,
        LARGE_BALL;

        public static Shape byId(int id) { return values()[id]; }
    }
}
