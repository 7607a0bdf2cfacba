// Stand-in for net.minecraft.world.item.BowItem of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
}
