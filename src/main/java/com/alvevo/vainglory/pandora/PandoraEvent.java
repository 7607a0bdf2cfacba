/*
 * Runs a per-player clock that, once each configured check interval of play, rolls a chance for
 * Pandora to visit and starts her scenes with the authority she offers. tick advances the clock
 * kept in the player's data and resets it when the interval is reached. It then rolls
 * EVENT_CHANCE, asks canComeTo whether the moment fits, and asks choose what to offer. choose
 * tries Vainglory first under its own conditions, then the offerable sin with the highest
 * affinity. odds reports these same inputs as readable lines.
 */
package com.alvevo.vainglory.pandora;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.AuthorityClaims;
import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMultiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Periodic per-player roll for Pandora's visit and the choice of what she offers. */
public final class PandoraEvent {
    private PandoraEvent() {}

    public static void tick(ServerPlayer p) {
        if (!VaingloryConfig.get(VaingloryConfig.EVENT_ENABLED, true)) return;
        if (p.isSpectator() || p.isCreative()) return;

        int clock = VData.pandoraClock(p) + 1;
        if (clock < VaingloryConfig.get(VaingloryConfig.EVENT_CHECK_TICKS, 12000)) {
            // Every 200th count is stored through setPandoraClock, and the other ticks write the
            // same key straight into the root tag. With the default 12000, calls bring the clock
            // from 1 to 11999, and the 12000th call rolls.
            if (clock % 200 == 0) VData.setPandoraClock(p, clock);
            else VData.root(p).putInt("PandoraClock", clock);
            return;
        }
        // The check interval has elapsed: this is the moment to roll, win or lose, so she
        // cannot be nagged each tick waiting for the dice.
        VData.setPandoraClock(p, 0);
        // nextDouble is in [0,1), so a chance of 0.08 passes on about 8% of rolls. The clock is
        // already zero, so a lost roll or a refused moment waits a full interval.
        if (p.getRandom().nextDouble() >= VaingloryConfig.get(VaingloryConfig.EVENT_CHANCE, 0.08)) return;
        if (!canComeTo(p)) return;

        Authority seat = choose(p, false);
        // A null result means no sin cleared its affinity bar and nothing is offered.
        if (seat != null) PandoraScenes.start(p, seat);
    }

    /** Is this a moment she may speak? Quiet, and only not too soon for her. */
    public static boolean canComeTo(ServerPlayer p) {
        if (Cinema.isPlaying(p) || PandoraScenes.in(p)) return false;
        if (!p.isAlive() || p.isSleeping()) return false;
        if (p.level().getGameTime() < VData.pandoraNotBefore(p)) return false;
        int peace = VaingloryConfig.get(VaingloryConfig.EVENT_PEACE_TICKS, 600);
        // Both directions of combat count: being hit by a mob or hitting one 599 ticks ago still
        // blocks a peace of 600.
        if (p.tickCount - p.getLastHurtByMobTimestamp() < peace) return false;
        if (p.tickCount - p.getLastHurtMobTimestamp() < peace) return false;
        var forbidden = VaingloryConfig.get(VaingloryConfig.EVENT_FORBIDDEN_DIMENSIONS, List.<String>of());
        // The full namespaced dimension id must match a listed string exactly.
        if (forbidden.contains(p.level().dimension().location().toString())) return false;
        return true;
    }

    /**
     * Which authority she offers: Vainglory first, if he's warranted; otherwise
     * the offerable sin of her highest affinity (if that affinity clears the bar,
     * unless ignoreAffinity); otherwise none.
     */
    public static Authority choose(ServerPlayer p, boolean ignoreAffinity) {
        Authority vainglory = VaingloryAuthority.authority();
        // The random roll comes last, so it is only drawn once every other Vainglory condition
        // holds.
        if (vainglory != null && offerable(p, vainglory)
                && AuthData.getBoxesTouched(p) >= VaingloryConfig.get(VaingloryConfig.VAINGLORY_MIN_BOXES, 1)
                && othersFree(p, vainglory)
                && p.getRandom().nextDouble() < VaingloryConfig.get(VaingloryConfig.VAINGLORY_CHANCE, 0.05)) {
            return vainglory;
        }

        Authority best = null;
        // Starting at -1 lets an affinity of 0 win. The strict comparison below keeps the earlier
        // authority in registry order on a tie.
        int bestScore = -1;
        var allowed = VaingloryConfig.get(VaingloryConfig.EVENT_SINS, List.<String>of());
        for (Authority a : AuthorityRegistry.all()) {
            if (a == vainglory || a.isVirtue()) continue;          // Sins only
            if (!offerable(p, a)) continue;
            // An empty list allows every sin.
            if (!allowed.isEmpty() && !allowed.contains(a.id().toString())) continue;
            int have = Compatibility.get(p, a.id());
            int need = VaingloryConfig.get(VaingloryConfig.EVENT_AFFINITY, -1);
            // A negative configured bar falls back to each authority's own threshold.
            if (need < 0) need = a.threshold();
            if (!ignoreAffinity && have < need) continue;
            if (have > bestScore) {
                bestScore = have;
                best = a;
            }
        }
        return best;
    }

    /** At least one Sin other than Vainglory is still free to be taken. */
    static boolean othersFree(ServerPlayer p, Authority vainglory) {
        AuthorityClaims claims = AuthorityClaims.of(p.level());
        for (Authority a : AuthorityRegistry.all()) {
            if (a == vainglory || a.isVirtue()) continue;
            // Without a claims record every sin counts as free, so the first non-virtue besides
            // Vainglory returns true.
            if (claims == null || !claims.isTaken(a, p.getUUID())) return true;
        }
        return false;
    }

    /** Not carried, fits without displacing, not reserved, not taken by anyone. */
    static boolean offerable(ServerPlayer p, Authority a) {
        if (AuthData.carries(p, a.id())) return false;
        if (!AuthData.hasRoomFor(p, a, true)) return false;
        if (VaingloryMultiplayer.reserved(a, p.getUUID())) return false;
        AuthorityClaims claims = AuthorityClaims.of(p.level());
        // The claim check repeats othersFree's test for a single authority.
        return claims == null || !claims.isTaken(a, p.getUUID());
    }

    /** Propensity and cooldown, as readable lines. */
    public static List<String> odds(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        out.add("boxes touched: " + AuthData.getBoxesTouched(p)
                + " (Vainglory needs " + VaingloryConfig.get(VaingloryConfig.VAINGLORY_MIN_BOXES, 1)
                + " and another Sin still free: " + othersFree(p, VaingloryAuthority.authority())
                + ", chance " + Math.round(VaingloryConfig.get(VaingloryConfig.VAINGLORY_CHANCE, 0.05) * 100) + "%)");
        // The remaining ticks are the interval minus the stored clock, e.g. 12000 - 11800 = 200.
        out.add("next check in " + (VaingloryConfig.get(VaingloryConfig.EVENT_CHECK_TICKS, 12000)
                - VData.pandoraClock(p)) + " ticks of play, chance "
                + Math.round(VaingloryConfig.get(VaingloryConfig.EVENT_CHANCE, 0.08) * 100) + "%");
        long wait = VData.pandoraNotBefore(p) - p.level().getGameTime();
        // A wait of zero or below is shown as none.
        out.add("her cooldown for this player: " + (wait > 0 ? wait + " ticks" : "none")
                + "; she may come now: " + canComeTo(p));
        // Unlike choose, this listing includes Vainglory and ignores the EVENT_SINS filter.
        for (Authority a : AuthorityRegistry.all()) {
            if (a.isVirtue()) continue;
            int need = VaingloryConfig.get(VaingloryConfig.EVENT_AFFINITY, -1);
            out.add(a.id() + ": affinity " + Compatibility.get(p, a.id()) + "/"
                    + (need < 0 ? a.threshold() : need)
                    + (offerable(p, a) ? "" : " (not offerable: carried, taken or no room)"));
        }
        return out;
    }
}
