package com.alvevo.vainglory;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * How the mage points. A direct hit along the line of sight wins outright.
 * Failing that, this is a forgiving cursor: the living thing closest to the
 * line you are looking along wins, within a cone that widens with distance,
 * and how far down the line it stands only breaks near ties.
 */
public final class Aim {

    /** How wide the cursor grows with distance, in degrees of tolerance. */
    static final double CONE_DEG = 6.0;
    /** However close the target, a cone is never narrower than this. */
    static final double MIN_MISS = 0.8;

    private Aim() {}

    /** Whatever the caster is pointing near, or {@code null}. */
    public static Entity pick(Player p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getViewVector(1f);
        Vec3 tip = eye.add(look.scale(range));
        HitResult wall = p.level().clip(new ClipContext(eye, tip,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // Casting reach ends at the first solid block along the look, so nothing behind a wall can
        // be picked.
        double reach = wall.getType() == HitResult.Type.MISS ? range
                : eye.distanceTo(wall.getLocation());

        // The search box sweeps the whole reach and adds 2 blocks all round, so targets at the
        // edge of the cone are still gathered.
        AABB box = p.getBoundingBox().expandTowards(look.scale(reach)).inflate(2);
        // A direct hit always wins outright. Aiming at a thing should
        // never do something else.
        EntityHitResult direct = ProjectileUtil.getEntityHitResult(p, eye,
                eye.add(look.scale(reach)), box,
                e -> e != p && !e.isSpectator() && e.isPickable(), reach * reach);
        if (direct != null) return direct.getEntity();

        double tanCone = Math.tan(Math.toRadians(CONE_DEG));
        Entity best = null;
        double bestScore = Double.MAX_VALUE;
        for (Entity e : p.level().getEntities(p, box,
                e -> e instanceof LivingEntity && e.isAlive()
                        && !e.isSpectator() && e.isPickable())) {
            Vec3 toward = e.getBoundingBox().getCenter().subtract(eye);
            double depth = toward.dot(look);
            // Skips anything within half a block of the eye or behind it, and anything past the
            // wall.
            if (depth <= 0.5 || depth > reach) continue;
            double wide = toward.subtract(look.scale(depth)).length();
            // With tan 6° ≈ 0.105, a target 10 blocks out gets 1.05 plus half its width. At 4
            // blocks, 0.42 is raised to 0.8.
            double allowance = Math.max(MIN_MISS, depth * tanCone) + e.getBbWidth() * 0.5;
            if (wide > allowance) continue;
            if (!p.hasLineOfSight(e)) continue;
            // The first term is at most 1 and the depth term at most 0.1, so distance only decides
            // between targets about equally near the line.
            double score = wide / allowance + (depth / range) * 0.1;
            if (score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }
}
