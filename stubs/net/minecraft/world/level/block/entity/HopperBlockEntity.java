// Stand-in for net.minecraft.world.level.block.entity.HopperBlockEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[5];

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** A hopper's intake of an item entity (the target of mixin/DeedsHopperMixin): what fits moves in; an emptied entity goes. */
    public static boolean addItem(Container into, ItemEntity item) {
        // Shrinks the entity's stack in place; the game moves a copy and sets the rest back.
        ItemStack stack = item.getItem();
        int before = stack.getCount();
        // No canPlaceItem or side checks here, unlike the game's hopper.
        for (int i = 0; i < into.getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack in = into.getItem(i);
            if (in.isEmpty()) {
                into.setItem(i, stack.split(stack.getCount()));
            } else if (ItemStack.isSameItemSameComponents(in, stack)) {
                int k = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(k);
                stack.shrink(k);
            }
        }
        if (stack.isEmpty()) item.discard();
        // True when any part moved; the game returns true only if all of it went in.
        return stack.getCount() < before;
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("Slot", i);
            list.add(items[i].save(registries, t));
        }
        tag.put("Items", list);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        Arrays.fill(items, ItemStack.EMPTY);
        ListTag list = tag.getList("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getInt("Slot");
            if (slot >= 0 && slot < items.length) items[slot] = ItemStack.parseOptional(registries, t);
        }
    }
}
