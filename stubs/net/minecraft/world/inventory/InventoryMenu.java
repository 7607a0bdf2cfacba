// Stand-in for net.minecraft.world.inventory.InventoryMenu of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own screen: the result slot, the 2x2 crafting grid, then the inventory's slots. */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final ResultContainer resultSlots = new ResultContainer();
    private final CraftingContainer craftSlots = new TransientCraftingContainer(2, 2);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        addSlots(resultSlots);
        addSlots(craftSlots);
        addSlots(inventory);
    }

    public CraftingContainer getCraftSlots() { return craftSlots; }
}
