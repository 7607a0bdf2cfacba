// Stand-in for net.minecraft.client.particle.TextureSheetParticle of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A flat particle of some size drawn from a sprite; drawing does nothing. */
public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.1F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void pickSprite(SpriteSet sprites) {
    }
}
