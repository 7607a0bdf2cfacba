// Stand-in for net.minecraft.client.particle.ParticleEngine of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.particle;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
