// Stand-in for net.minecraft.world.SimpleContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** A fixed number of slots in a list. */
public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Tops up stacks of the same kind, then fills empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack left = stack.copy();
        for (ItemStack s : items) {
            if (left.isEmpty()) break;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, left)) {
                int move = Math.min(left.getCount(), s.getMaxStackSize() - s.getCount());
                if (move > 0) { s.grow(move); left.shrink(move); }
            }
        }
        for (int i = 0; i < items.size() && !left.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, left.split(left.getMaxStackSize()));
            }
        }
        setChanged();
        return left.isEmpty() ? ItemStack.EMPTY : left;
    }
}
