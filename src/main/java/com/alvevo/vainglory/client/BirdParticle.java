/*
 * A weightless client particle that lives 22 to 35 ticks. It pulses in size on its own random
 * phase and drifts with small random nudges each tick. It fades to transparent over its last six
 * ticks.
 */
package com.alvevo.vainglory.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

/**
 * A small pale bird that flutters, drifts and fades out at the end of its life.
 */
public class BirdParticle extends TextureSheetParticle {

    private final float beat;
    private final float base;

    protected BirdParticle(ClientLevel level, double x, double y, double z,
                           double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        // Overwrites the velocity worked out by the superclass constructor, so the bird starts
        // with exactly the motion passed in.
        this.xd = dx; this.yd = dy; this.zd = dz;
        this.friction = 0.99F;
        this.gravity = 0.0F;
        // nextInt(14) gives 0 to 13, so the lifetime is 22 to 35 ticks.
        this.lifetime = 22 + this.random.nextInt(14);
        this.base = 0.11F + this.random.nextFloat() * 0.05F;
        this.quadSize = this.base;
        // A random phase of about 0 to 2π keeps birds in one flock from pulsing in step.
        this.beat = this.random.nextFloat() * 6.28F;
        float shade = 0.88F + this.random.nextFloat() * 0.12F;
        // Blue is raised slightly for a cool tint and clamped at 1.
        this.setColor(shade, shade, Math.min(1.0F, shade * 1.04F));
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Size swings between 0.75 and 1.10 of base, advancing 0.9 radians per tick.
        this.quadSize = this.base * (0.75F + 0.35F
                * Mth.abs(Mth.sin(this.age * 0.9F + this.beat)));
        this.xd += (this.random.nextFloat() - 0.5F) * 0.02F;
        // Centring on 0.45 instead of 0.5 adds an average upward push of 0.001 per tick, so birds
        // tend to rise.
        this.yd += (this.random.nextFloat() - 0.45F) * 0.02F;
        this.zd += (this.random.nextFloat() - 0.5F) * 0.02F;
        if (this.age > this.lifetime - 6) {
            // For a lifetime of 30, alpha starts falling after age 24 and reaches 5/6 at age 25
            // and 0 at age 30.
            this.alpha = Math.max(0.0F, (this.lifetime - this.age) / 6.0F);
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }
}
