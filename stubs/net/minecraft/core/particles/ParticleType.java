// Stand-in for net.minecraft.core.particles.ParticleType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core.particles;

public class ParticleType<T> {
}
