package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.minds.Minds;
import com.alvevo.vainglory.minds.Senses;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/**
 * Perception. The senses facts change how things look to each other for a
 * while: the caster as someone else, someone else as the caster, two
 * creatures as each other, a body as dead, and the caster as never there.
 */
final class FactsSenses {

    private FactsSenses() {}

    /**
     * Registers the group.
     */
    static void register() {

        Facts.fact("you_look_like", Fact.Category.SENSES)
                .on(Fact.Target.LIVING, Fact.Target.PLAYER, Fact.Target.SELF)
                .cooldown(1200)
                .argument("lookalike")
                .option("seconds", "30,60,120,300", new double[]{0.6, 1.0, 1.7, 3.0}, 1)
                .apply((cast, t) -> {
            // Look like the living thing that was targeted.
            if (t instanceof LivingEntity model && t != cast.caster()) {
                // A living target other than the caster is used as the model directly, and the
                // named parts below are never read.
                Senses.lookLike(cast.caster(), model, until(cast));
                return Fact.Outcome.OK;
            }
            // Otherwise look like a named player, or a mob type from the registry.
            String mob = Picks.part(cast, "mob");
            String player = Picks.part(cast, "player");
            if (player != null) {
                ServerPlayer p = cast.caster().server.getPlayerList().getPlayerByName(player);
                // A name that matches no online player, or matches the caster, leaves nothing to
                // copy.
                if (p == null || p == cast.caster()) return Fact.Outcome.NOTHING;
                Senses.lookLike(cast.caster(), p, until(cast));
            } else if (mob != null && !EntityType.byString(mob).isEmpty()) {
                Senses.lookLikeType(cast.caster(), mob, until(cast));
            } else {
                return Fact.Outcome.NOTHING;
            }
            return Fact.Outcome.OK;
        });

        Facts.fact("looks_like_you", Fact.Category.SENSES)
                .on(Fact.Target.MOB, Fact.Target.LIVING)
                .cooldown(900)
                .option("seconds", "30,60,120,300", new double[]{0.6, 1.0, 1.7, 3.0}, 1)
                .apply((cast, t) -> {
            // The target takes on the caster's look and becomes a decoy.
            if (!(t instanceof LivingEntity decoy) || t == cast.caster()) return Fact.Outcome.NOTHING;
            // The decoy wears the caster's look. If it is a mob, it also drops any hunt on the
            // caster and then ignores the caster until the same end tick, so it does not turn on
            // the one it copies.
            Senses.lookLike(decoy, cast.caster(), until(cast));
            if (decoy instanceof Mob own) {
                if (own.getTarget() == cast.caster()) own.setTarget(null);
                Minds.ignore(own, cast.caster(), until(cast));
            }
            // Whatever was hunting the caster turns on the decoy instead.
            for (Mob mm : cast.level().getEntitiesOfClass(Mob.class,
                    cast.caster().getBoundingBox().inflate(24),
                    mm -> mm != decoy && mm.getTarget() == cast.caster())) {
                mm.setTarget(decoy);
            }
            return Fact.Outcome.OK;
        });

        Facts.fact("a_looks_like_b", Fact.Category.SENSES)
                .on(Fact.Target.MOB, Fact.Target.LIVING)
                .cooldown(900)
                .option("seconds", "30,60,120,300", new double[]{0.6, 1.0, 1.7, 3.0}, 1)
                .apply((cast, t) -> {
            // The target and the nearest other living thing take each other's
            // look, and the two are set against each other.
            if (!(t instanceof LivingEntity first) || t == cast.caster()) return Fact.Outcome.NOTHING;
            // The partner is the nearest living thing within 16 blocks of the first. The caster,
            // dead entities and armor stands are left out, and ties go to whichever the stream
            // meets first.
            LivingEntity second = cast.level().getEntitiesOfClass(LivingEntity.class,
                            first.getBoundingBox().inflate(16),
                            o -> o != first && o != cast.caster() && o.isAlive() && !(o instanceof ArmorStand)).stream()
                    .min(Comparator.comparingDouble(o -> o.distanceToSqr(first)))
                    .orElse(null);
            if (second == null) return Fact.Outcome.fail("fact.reauthvainglory.a_looks_like_b.alone");
            // Both looks and the feud share one end tick so they run out together.
            long until = until(cast);
            // The swap is done both ways, so each looks like the other.
            Senses.lookLike(first, second, until);
            Senses.lookLike(second, first, until);
            Senses.feud(first, second, until);
            return Fact.Outcome.OK;
        });

        Facts.fact("looks_dead", Fact.Category.SENSES)
                .on(Fact.Target.SELF, Fact.Target.LIVING)
                .cooldown(900)
                .option("seconds", "30,60,120,300", new double[]{0.6, 1.0, 1.7, 3.0}, 1)
                .apply((cast, t) -> {
            // Look dead. Mobs hunting the target drop it and ignore it for a while.
            if (!(t instanceof LivingEntity l)) return Fact.Outcome.NOTHING;
            Senses.lookDead(l, until(cast));
            // The box is the target's block cube grown by 24, so it is 49 blocks on each side
            // around the target's feet.
            for (Mob m : cast.level().getEntitiesOfClass(Mob.class,
                    new AABB(l.blockPosition()).inflate(24),
                    m -> m.getTarget() == l)) {
                // The target is dropped first and then ignored for the same span, so the mob does
                // not pick it up again at once.
                m.setTarget(null);
                Minds.ignore(m, l, until(cast));
            }
            return Fact.Outcome.OK;
        });

        Facts.fact("never_there", Fact.Category.SENSES)
                .on(Fact.Target.SELF)
                .cooldown(1200)
                .option("seconds", "30,60,120,300", new double[]{0.6, 1.0, 1.7, 3.0}, 1)
                .apply((cast, t) -> {
            // Hide the caster from every other player within the witness radius.
            double r = VaingloryConfig.get(VaingloryConfig.WITNESS_RADIUS, 24);
            // The other player and spectator checks keep the caster and spectators out. The radius
            // falls back to 24 when the config has no value.
            List<ServerPlayer> around = cast.level().getEntitiesOfClass(ServerPlayer.class,
                    cast.caster().getBoundingBox().inflate(r),
                    p -> p != cast.caster() && !p.isSpectator());
            // With no one in range there is nobody to hide from, so nothing is done.
            if (around.isEmpty()) return Fact.Outcome.NOTHING;
            for (ServerPlayer who : around) {
                Senses.hideFrom(cast.caster(), who, until(cast));
            }
            return Fact.Outcome.OK;
        });
    }

    /**
     * The end tick for a sense the caster picked the length of.
     *
     * @param cast the cast
     * @return the tick the sense stops, counted from now
     */
    private static long until(Cast cast) {
        // This uses 20 ticks per second. For example, 60 seconds at game time 1000 ends at tick
        // 2200. Game time does not change within one call, so repeated calls in a loop give the
        // same tick.
        return cast.level().getGameTime() + FactsMemory.seconds() * 20L;
    }
}
