// Stand-in for net.minecraft.core.particles.SimpleParticleType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }
}
