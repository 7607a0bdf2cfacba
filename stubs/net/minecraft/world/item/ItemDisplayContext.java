// Stand-in for net.minecraft.world.item.ItemDisplayContext of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
