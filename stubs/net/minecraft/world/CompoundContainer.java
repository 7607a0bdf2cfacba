// Stand-in for net.minecraft.world.CompoundContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Two containers seen as one (a double chest): the first's slots, then the second's. */
public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1;
        this.container2 = container2;
    }

    @Override public int getContainerSize() { return container1.getContainerSize() + container2.getContainerSize(); }

    @Override public ItemStack getItem(int slot) {
        int n = container1.getContainerSize();
        return slot >= n ? container2.getItem(slot - n) : container1.getItem(slot);
    }

    @Override public void setItem(int slot, ItemStack stack) {
        int n = container1.getContainerSize();
        if (slot >= n) container2.setItem(slot - n, stack);
        else container1.setItem(slot, stack);
    }

    @Override public void setChanged() {
        container1.setChanged();
        container2.setChanged();
    }
}
