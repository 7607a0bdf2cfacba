// Stand-in for net.minecraft.world.item.crafting.SmeltingRecipe of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

public class SmeltingRecipe extends AbstractCookingRecipe {
}
