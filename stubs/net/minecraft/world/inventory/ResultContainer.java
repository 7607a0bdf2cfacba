// Stand-in for net.minecraft.world.inventory.ResultContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** The one result slot of a crafting screen. */
public class ResultContainer extends SimpleContainer {
    public ResultContainer() { super(1); }
}
