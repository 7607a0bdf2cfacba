// Stand-in for net.minecraft.world.item.AxeItem of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) { super(properties); }
}
