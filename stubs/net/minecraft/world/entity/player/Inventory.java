// Stand-in for net.minecraft.world.entity.player.Inventory of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 are the main items (0-8 the hotbar), 36-39 armour (feet to head), 40 the off hand. */
public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    private List<ItemStack> listOf(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int indexOf(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override
    public int getContainerSize() { return 41; }
    @Override
    public ItemStack getItem(int slot) { return listOf(slot).get(indexOf(slot)); }
    @Override
    public void setItem(int slot, ItemStack stack) { listOf(slot).set(indexOf(slot), stack); }
    public ItemStack getSelected() { return items.get(selected); }

    /** Merges into like stacks, then fills empty main slots; the stack keeps what did not fit. True when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack s : items) {
            if (stack.isEmpty()) break;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (n > 0) { s.grow(n); stack.shrink(n); }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    /**
     * Takes up to max matching items from this inventory, then from the other container, and returns how many;
     * max 0 only counts, a negative max takes all.
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> match, int max, Container other) {
        int done = clearOrCount(this, match, max, 0);
        return done + clearOrCount(other, match, max, done);
    }

    private static int clearOrCount(Container c, Predicate<ItemStack> match, int max, int done) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (s.isEmpty() || !match.test(s)) continue;
            int k = max < 0 || max == 0 ? s.getCount() : Math.min(s.getCount(), max - done - n);
            if (k <= 0) break;
            if (max != 0) s.shrink(k);
            n += k;
        }
        return n;
    }
}
