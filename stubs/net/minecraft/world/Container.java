// Stand-in for net.minecraft.world.Container of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered slots of stacks; the removals are written on top of getItem/setItem. */
public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);

    default void setChanged() {}

    /** Takes up to n from the slot. */
    default ItemStack removeItem(int slot, int n) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || n <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(n);
        if (s.isEmpty()) setItem(slot, ItemStack.EMPTY);
        setChanged();
        return out;
    }

    /** How many of the item the slots hold. */
    default int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }

    default ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }
}
