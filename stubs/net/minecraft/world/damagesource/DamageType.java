// Stand-in for net.minecraft.world.damagesource.DamageType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
