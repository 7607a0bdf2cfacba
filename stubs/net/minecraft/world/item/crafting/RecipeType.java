// Stand-in for net.minecraft.world.item.crafting.RecipeType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
