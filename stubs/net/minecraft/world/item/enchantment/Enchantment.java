// Stand-in for net.minecraft.world.item.enchantment.Enchantment of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
