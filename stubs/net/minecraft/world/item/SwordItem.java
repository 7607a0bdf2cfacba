// Stand-in for net.minecraft.world.item.SwordItem of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) { super(properties); }
}
