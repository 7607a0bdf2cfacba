// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;

/** An open screen's slots. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    public Slot getSlot(int i) { return slots.get(i); }

    /** Adds a slot for each slot of the container. */
    protected void addSlots(Container c) {
        for (int i = 0; i < c.getContainerSize(); i++) slots.add(new Slot(c, i));
    }
}
