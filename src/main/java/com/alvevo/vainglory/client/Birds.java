/*
 * Spawns bird particles client-side: a burst rising out of one point, then, if the second point is
 * far enough away, a ring of birds gliding in toward it. One flock sound plays at the first point.
 * Nothing happens without a loaded level or with birds switched off.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * A flock of bird particles bursting from one point, with more converging on another.
 */
public final class Birds {

    private Birds() {}

    public static void flock(Vec3 from, Vec3 to) {
        Minecraft mc = Minecraft.getInstance();
        // Returns before any particle or sound when there is no level or birds are disabled.
        if (mc.level == null || !VaingloryConfig.get(VaingloryConfig.BIRDS, true)) return;
        RandomSource r = mc.level.random;
        int n = VaingloryConfig.get(VaingloryConfig.BIRD_COUNT, 24);

        for (int i = 0; i < n; i++) {
            // Random heading, outward speed 0.25 and an upward speed of 0.12 to 0.32.
            double a = r.nextDouble() * Math.PI * 2;
            mc.level.addParticle(VaingloryMod.BIRD.get(),
                    from.x + r.nextGaussian() * 0.3, from.y + 0.6 + r.nextDouble() * 1.2,
                    from.z + r.nextGaussian() * 0.3,
                    Math.cos(a) * 0.25, 0.12 + r.nextDouble() * 0.2, Math.sin(a) * 0.25);
        }
        // Squared distance above 1 means the points are more than one block apart; closer points
        // get only the burst.
        if (to.distanceToSqr(from) > 1) {
            // Integer division: 24 gives 12 arrivals, and a count of 1 gives none.
            for (int i = 0; i < n / 2; i++) {
                double a = r.nextDouble() * Math.PI * 2;
                // Arrivals start on a ring 2.5 to 3.5 blocks from the target and 1.5 to 3 blocks
                // above it.
                double dist = 2.5 + r.nextDouble();
                double sx = to.x + Math.cos(a) * dist;
                double sz = to.z + Math.sin(a) * dist;
                double sy = to.y + 1.5 + r.nextDouble() * 1.5;
                // Velocity is one twentieth of the gap to a point one block above the target, so a
                // bird covers it in roughly 20 ticks before friction and jitter.
                mc.level.addParticle(VaingloryMod.BIRD.get(), sx, sy, sz,
                        (to.x - sx) / 20.0, (to.y + 1.0 - sy) / 20.0, (to.z - sz) / 20.0);
            }
        }
        // Pitch varies from 0.9 to 1.1 so repeated flocks don't sound identical.
        mc.level.playLocalSound(from.x, from.y, from.z, VaingloryMod.FLOCK.get(),
                SoundSource.NEUTRAL, 0.8F, 0.9F + r.nextFloat() * 0.2F, false);
    }
}
