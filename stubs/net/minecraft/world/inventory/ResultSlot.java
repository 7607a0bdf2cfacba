// Stand-in for net.minecraft.world.inventory.ResultSlot of Minecraft (the game host), which no registry serves: the output slot of a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot);
        this.craftSlots = craftSlots;
    }

    /** The crafted stack is taken: PlayerEvent.ItemCraftedEvent, and one of each ingredient is used up. */
    public void onTake(Player player, ItemStack stack) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
        for (int i = 0; i < craftSlots.getContainerSize(); i++) craftSlots.getItem(i).shrink(1);
    }
}
