// Stand-in for net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity itemEntity;

    protected ItemEntityPickupEvent(Player player, ItemEntity itemEntity) {
        this.player = player;
        this.itemEntity = itemEntity;
    }

    public Player getPlayer() { return player; }

    public ItemEntity getItemEntity() { return itemEntity; }

    public static class Pre extends ItemEntityPickupEvent {
        public Pre(Player player, ItemEntity itemEntity) {
            super(player, itemEntity);
        }
    }

    /** After the pickup: the stack as it lay before, and what is left on the ground now. */
    public static class Post extends ItemEntityPickupEvent {
        private final ItemStack originalStack;

        public Post(Player player, ItemEntity itemEntity, ItemStack originalStack) {
            super(player, itemEntity);
            this.originalStack = originalStack;
        }

        public ItemStack getOriginalStack() { return originalStack; }

        public ItemStack getCurrentStack() { return getItemEntity().getItem(); }
    }
}
