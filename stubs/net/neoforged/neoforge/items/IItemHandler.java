// Stand-in for net.neoforged.neoforge.items.IItemHandler of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack extractItem(int slot, int amount, boolean simulate);
}
