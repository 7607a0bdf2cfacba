// Stand-in for net.minecraft.world.damagesource.DamageSource of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.damagesource;

public class DamageSource {
}
