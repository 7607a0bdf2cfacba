// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** The nearest entity in the box (passing the filter) whose bounding box the segment from-to passes through. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
            double maxDistSqr) {
        EntityHitResult best = null;
        double bestSqr = maxDistSqr;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB b = e.getBoundingBox();
            Vec3 hit = b.contains(from) ? from : clip(b, from, to);
            if (hit == null) continue;
            double d = from.distanceToSqr(hit);
            if (d < bestSqr) {
                best = new EntityHitResult(e, hit);
                bestSqr = d;
            }
        }
        return best;
    }

    /** Where the segment first enters the box, or null (slab test). */
    private static Vec3 clip(AABB b, Vec3 from, Vec3 to) {
        double[] o = { from.x, from.y, from.z }, d = { to.x - from.x, to.y - from.y, to.z - from.z };
        double[] lo = { b.minX, b.minY, b.minZ }, hi = { b.maxX, b.maxY, b.maxZ };
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return null;
        }
        return from.add(d[0] * t0, d[1] * t0, d[2] * t0);
    }
}
