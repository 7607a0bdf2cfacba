// Stand-in for net.minecraft.client.particle.SpriteSet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.particle;

public interface SpriteSet {
}
