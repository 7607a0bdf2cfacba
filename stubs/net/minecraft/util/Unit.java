// Stand-in for net.minecraft.util.Unit of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
