// Stand-in for net.minecraft.world.item.CrossbowItem of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) { super(properties); }
}
