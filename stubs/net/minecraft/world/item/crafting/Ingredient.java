// Stand-in for net.minecraft.world.item.crafting.Ingredient of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Accepts a stack of any of its items. */
public class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    private Ingredient(List<Item> items) { this.items = items; }

    public static Ingredient of(Item... items) { return new Ingredient(List.of(items)); }

    @Override public boolean test(ItemStack stack) { return stack != null && items.contains(stack.getItem()); }
}
