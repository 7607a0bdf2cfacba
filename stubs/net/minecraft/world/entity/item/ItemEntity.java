// Stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * An item lying on the ground in this stub neither moves nor falls, has no pickup delay, counts
 * its age as ticks lived and takes damage from any source. Minecraft's item entity has physics, a
 * pickup delay and an age of its own, and spares some items, such as a nether star, from blasts.
 */
public class ItemEntity extends Entity implements TraceableEntity {
    private ItemStack item = ItemStack.EMPTY;
    private UUID thrower;
    public int lifespan = 6000;
    private float health = 5.0F;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    /** Ticks lived. */
    public int getAge() { return tickCount; }

    /** Items take damage like anything else (a blast, fire); at none left they are destroyed. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || (health -= amount) > 0) return !isRemoved();
        setRemoved(RemovalReason.KILLED);
        return true;
    }

    public void setThrower(Entity thrower) { this.thrower = thrower.getUUID(); }

    @Override
    public Entity getOwner() {
        return thrower != null && level() instanceof ServerLevel level ? level.getEntity(thrower) : null;
    }

    /** Every 40 ticks like stacks lying within half a block are poured into this one. */
    @Override
    public void tick() {
        super.tick();
        if (tickCount >= lifespan) discard();
        if (tickCount % 40 == 0 && !isRemoved() && level() instanceof ServerLevel level) {
            for (ItemEntity other : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(0.5),
                    o -> o != this && !o.isRemoved() && ItemStack.isSameItemSameComponents(o.getItem(), item))) {
                merge(this, item, other, other.getItem());
            }
        }
    }

    /** A player walks into the item: ItemEntityPickupEvent.Pre, then the stack goes into the inventory (Post after). */
    public void playerTouch(Player player) {
        if (level().isClientSide) return;
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this));
        ItemStack before = item.copy();
        player.getInventory().add(item);
        if (item.getCount() == before.getCount()) return;
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, before));
        if (item.isEmpty()) discard();
    }

    private static void merge(ItemEntity into, ItemStack intoStack, ItemEntity from, ItemStack fromStack) {
        int n = Math.min(fromStack.getCount(), intoStack.getMaxStackSize() - intoStack.getCount());
        into.setItem(intoStack.copyWithCount(intoStack.getCount() + n));
        fromStack.shrink(n);
        if (fromStack.isEmpty()) from.discard(); else from.setItem(fromStack);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Thrower")) thrower = tag.getUUID("Thrower");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (thrower != null) tag.putUUID("Thrower", thrower);
    }
}
