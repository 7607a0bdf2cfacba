// Stand-in for net.minecraft.world.item.TridentItem of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }
}
