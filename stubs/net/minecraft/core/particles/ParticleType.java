// Stand-in for net.minecraft.core.particles.ParticleType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core.particles;

public class ParticleType<T> {
    // Whether it shows however many particles there are already (kept; the stand-in draws none).
    protected final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
}
