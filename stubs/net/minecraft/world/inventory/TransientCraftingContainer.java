// Stand-in for net.minecraft.world.inventory.TransientCraftingContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

/** A width x height crafting grid. */
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    public TransientCraftingContainer(int width, int height) { super(width * height); }
}
