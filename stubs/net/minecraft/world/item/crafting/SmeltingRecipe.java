// Stand-in for net.minecraft.world.item.crafting.SmeltingRecipe of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient ingredient, ItemStack result) { super(RecipeType.SMELTING, ingredient, result); }
}
