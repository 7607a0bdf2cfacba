// Stand-in for net.minecraft.world.inventory.Slot of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a container, as a menu shows it. */
public class Slot {
    public final Container container;
    private final int slot;

    public Slot(Container container, int slot) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack getItem() { return container.getItem(slot); }

    /** A click takes up to count from the slot; what was taken passes through onTake. */
    public ItemStack safeTake(int count, int decrement, Player player) {
        ItemStack s = container.removeItem(slot, Math.min(count, decrement));
        if (!s.isEmpty()) onTake(player, s);
        return s;
    }
    public void onTake(Player player, ItemStack stack) {}
}
