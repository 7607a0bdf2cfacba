// Stand-in for net.minecraft.world.inventory.FurnaceResultSlot of Minecraft (the game host), which no registry serves: the output slot of a furnace.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class FurnaceResultSlot extends Slot {
    public FurnaceResultSlot(Player player, Container container, int slot, int x, int y) { super(container, slot); }

    /** The cooked stack is taken: PlayerEvent.ItemSmeltedEvent. */
    @Override public void onTake(Player player, ItemStack stack) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, stack));
    }
}
