// Stand-in for net.minecraft.world.damagesource.DamageTypes of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
