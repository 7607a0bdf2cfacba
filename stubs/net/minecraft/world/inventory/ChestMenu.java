// Stand-in for net.minecraft.world.inventory.ChestMenu of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** A chest's slots followed by the player's inventory slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(Container container, Container playerInventory) {
        this.container = container;
        addSlots(container);
        addSlots(playerInventory);
    }

    public Container getContainer() { return container; }
}
