// Stand-in for net.minecraft.client.particle.SpriteSet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.particle;

/** The sprites of a particle type; drawing does nothing, so it carries none. */
public interface SpriteSet {
}
