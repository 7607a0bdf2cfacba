// Stand-in for net.minecraft.world.level.block.entity.FurnaceBlockEntity of Minecraft (the game host), which no registry serves: a furnace's input, fuel and result slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

/** Slot 0 input, 1 fuel, 2 result; burning fuel cooks one input into its smelting result every 200 ticks. */
public class FurnaceBlockEntity extends BlockEntity implements Container, MenuProvider, TickingBlockEntity {
    private final ItemStack[] items = new ItemStack[3];
    private int litTime, cookingProgress;

    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FurnaceMenu(this, inventory);
    }

    @Override public void tick() {
        if (litTime > 0) litTime--;
        if (!(level instanceof ServerLevel sl) || items[0].isEmpty()) { cookingProgress = 0; return; }
        ItemStack out = sl.getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(items[0]), sl)
                .map(h -> h.value().getResultItem(sl.registryAccess())).orElse(ItemStack.EMPTY);
        ItemStack done = items[2];
        boolean fits = !out.isEmpty() && (done.isEmpty() || ItemStack.isSameItemSameComponents(done, out)
                && done.getCount() + out.getCount() <= done.getMaxStackSize());
        // The only fuel the stand-in knows is coal (1600 ticks, as in the game).
        if (litTime == 0 && fits && items[1].is(Items.COAL)) {
            litTime = 1600;
            items[1].shrink(1);
        }
        // Progress drops straight to 0 here; in the game an unlit furnace loses 2 per tick
        // instead.
        if (litTime == 0 || !fits) { cookingProgress = 0; return; }
        // A fixed 200 ticks here; the game takes the cook time from the smelting recipe.
        if (++cookingProgress < 200) return;
        cookingProgress = 0;
        items[0].shrink(1);
        if (done.isEmpty()) items[2] = out.copy(); else done.grow(out.getCount());
        setChanged();
    }
}
