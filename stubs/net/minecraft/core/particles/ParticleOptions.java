// Stand-in for net.minecraft.core.particles.ParticleOptions of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
