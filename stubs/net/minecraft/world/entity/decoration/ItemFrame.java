// Stand-in for net.minecraft.world.entity.decoration.ItemFrame of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }

    /** An empty frame takes one of the item in the player's hand (not from a creative player). */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!item.isEmpty() || held.isEmpty()) return InteractionResult.PASS;
        item = held.copyWithCount(1);
        if (!player.isCreative()) held.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
