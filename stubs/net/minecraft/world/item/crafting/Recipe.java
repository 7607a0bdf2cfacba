// Stand-in for net.minecraft.world.item.crafting.Recipe of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T> {
    boolean matches(T input, Level level);
    ItemStack getResultItem(HolderLookup.Provider registries);
    List<Ingredient> getIngredients();
    RecipeType<?> getType();
}
