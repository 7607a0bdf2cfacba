// Stand-in for net.minecraft.world.level.material.MapColor of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.material;

public class MapColor {
    public enum Brightness {
    }
}
