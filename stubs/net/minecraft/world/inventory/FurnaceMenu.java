// Stand-in for net.minecraft.world.inventory.FurnaceMenu of Minecraft (the game host), which no registry serves: a furnace's screen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** The furnace's input, fuel and result slots followed by the player's inventory slots. */
public class FurnaceMenu extends AbstractContainerMenu {
    public FurnaceMenu(Container furnace, Inventory inventory) {
        slots.add(new Slot(furnace, 0));
        slots.add(new Slot(furnace, 1));
        slots.add(new FurnaceResultSlot(inventory.player, furnace, 2, 116, 35));
        addSlots(inventory);
    }
}
