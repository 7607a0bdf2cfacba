// Stand-in for net.minecraft.world.item.crafting.AbstractCookingRecipe of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
}
