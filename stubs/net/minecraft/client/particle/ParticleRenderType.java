// Stand-in for net.minecraft.client.particle.ParticleRenderType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
