// Stand-in for net.minecraft.world.food.FoodProperties of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
