// Stand-in for net.minecraft.world.item.crafting.RecipeHolder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>() {
}
