package com.alvevo.vainglory.pandora;

import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.vainglory.Teleports;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Watches players near a settled Pandora. Anyone who keeps looking into her for long enough after the grace period
 * is sent back to their spawn.
 */
public final class PeekGuard {
    private PeekGuard() {}

    /** Highest eye height above her feet that still counts as looking in. */
    private static final double HEM = 0.4625;
    /**
     * Height above her feet that the facing check aims at; with her feet at y 64 the aim point is
     * y 64.625.
     */
    private static final double INSIDE = 0.625;
    /**
     * Horizontal reach, and also how far below her feet an eye may be and still count.
     */
    private static final double RANGE = 3.0;
    /**
     * Cosine of 14 degrees: the look direction must be within 14 degrees of the aim point.
     */
    private static final double CONE = Math.cos(Math.toRadians(14));

    /**
     * Consecutive peeking ticks per player; cleared on looking away, during the grace period, or
     * after a punishment.
     */
    private static final Map<UUID, Integer> HELD = new HashMap<>();
    /** Players who were already looking during the grace period; excused until they look away. */
    private static final Set<UUID> INNOCENT = new HashSet<>();

    /** Whether the player is close, low enough, facing her and has a clear line of sight into her. */
    static boolean peeking(PandoraEntity e, ServerPlayer o) {
        Vec3 eye = o.getEyePosition();
        Vec3 feet = e.position();
        // Eyes above her hem or more than RANGE below her feet never count.
        if (eye.y > feet.y + HEM || eye.y < feet.y - RANGE) return false;
        double dx = eye.x - feet.x, dz = eye.z - feet.z;
        if (dx * dx + dz * dz > RANGE * RANGE) return false;
        Vec3 to = feet.add(0, INSIDE, 0).subtract(eye);
        // Normalizing a near-zero vector is avoided; an eye this close counts without checking
        // direction or line of sight.
        if (to.lengthSqr() < 1.0e-4) return true;          // standing in her
        if (o.getLookAngle().dot(to.normalize()) < CONE) return false;
        // The line of sight is traced to a point low inside her model; an unblocked line counts as a peek.
        return o.level().clip(new ClipContext(eye, feet.add(0, HEM * 0.5, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, o)).getType() == HitResult.Type.MISS;
    }

    static void check(PandoraEntity e) {
        if (!(e.level() instanceof ServerLevel sl)) return;
        // Ticks since she settled, compared against the configured grace.
        long since = sl.getGameTime() - e.settledAt();
        int grace = VaingloryConfig.get(VaingloryConfig.ANTI_PEEK_GRACE_TICKS, 60);
        UUID viewer = e.viewer().orElse(null);
        for (ServerPlayer o : sl.players()) {
            // Excluded players are skipped entirely, so their HELD and INNOCENT entries stay as
            // they were.
            if (o.getUUID().equals(viewer) || o.isSpectator() || o.isCreative()
                    || PandoraScenes.in(o) || Cinema.isPlaying(o)) continue;
            boolean peeking = peeking(e, o);
            UUID id = o.getUUID();
            // Nothing is counted during the grace period after she settles.
            if (since < grace) {
                HELD.remove(id);
                if (peeking) INNOCENT.add(id);   // already looking before the grace ran out
                continue;
            }
            if (!peeking) { INNOCENT.remove(id); HELD.remove(id); continue; }   // looking away resets everything
            if (INNOCENT.contains(id)) continue;                                // excused until they look away
            // Count consecutive ticks of peeking; punish once the configured limit is reached.
            int held = HELD.merge(id, 1, Integer::sum);
            // The limit is read every tick; with the default of 12, the twelfth consecutive
            // peeking tick punishes.
            if (held >= VaingloryConfig.get(VaingloryConfig.ANTI_PEEK_SUSTAIN_TICKS, 12)) {
                HELD.remove(id);
                punish(o);
            }
        }
    }

    private static void punish(ServerPlayer o) {
        // The peek is reported before the teleport.
        VaingloryNetwork.peek(o);
        // Sent back to the player's own spawn point.
        Teleports.Spawn sp = Teleports.spawnOf(o);
        Teleports.send(o, sp.level(), sp.pos());
    }
}
