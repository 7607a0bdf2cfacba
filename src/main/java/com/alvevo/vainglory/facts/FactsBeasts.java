/*
 * Registers two beast facts. Each teleports a beast, meaning a living mob whose type is in
 * BEASTS_TAG. go_back sends a beast to its recorded home, or else to its origin. follow_scent
 * sends the beast nearest the caster, other than the target, to the target's side. Both pick a
 * landing spot with Teleports.safeNear, report the move through VaingloryNetwork.flock and then
 * teleport the beast.
 */
package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.Teleports;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.Comparator;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Beast facts. Beasts = living mobs tagged reauthvainglory:beasts.
 */
final class FactsBeasts {
    static final TagKey<EntityType<?>> BEASTS_TAG =
            TagKey.create(Registries.ENTITY_TYPE, VaingloryMod.id("beasts"));

    private FactsBeasts() {}

    /**
     * Accepts a clicked target and also serves as the filter in nearestBeast; dead mobs and
     * entities that are not Mobs never count.
     */
    static boolean beast(Entity e) {
        return e instanceof Mob m && m.isAlive() && m.getType().is(BEASTS_TAG);
    }

    static void register() {
        // go_back ----------------------------------------------------------------
        Facts.fact("go_back", Fact.Category.BEASTS)
                .on(Fact.Target.MOB, Fact.Target.AREA).cooldown(200)
                .apply((cast, t) -> {
                    // A beast target is used as is. A mob that is not a beast yields null, so the
                    // fact fails. Any other target, such as an area cast, falls back to the beast
                    // nearest the caster.
                    Mob m = beast(t) ? (Mob) t
                            : t instanceof Mob ? null : nearestBeast(cast, null);
                    if (m == null) return Fact.Outcome.fail("fact.reauthvainglory.beasts.none");
                    Vec3 home = FactsPlace.home(m);
                    if (home == null) home = Teleports.origin(m);
                    if (home == null) return Fact.Outcome.fail(
                            "fact.reauthvainglory.never_came_here.nowhere");
                    // Clearing the target drops any attack in progress before the beast leaves.
                    m.setTarget(null);
                    Vec3 at = Teleports.safeNear(cast.level(), home, 0, 2, m.getRandom());
                    // Called before send, so m.position() is still the point the beast departs
                    // from.
                    VaingloryNetwork.flock(cast.caster(), m.position(), at);
                    Teleports.send(m, cast.level(), at);
                    return Fact.Outcome.OK;
                });

        // follow_scent -----------------------------------------------------------
        Facts.fact("follow_scent", Fact.Category.BEASTS)
                .on(Fact.Target.ANY).cooldown(300)
                .apply((cast, t) -> {
                    if (t == null) return Fact.Outcome.NOTHING;
                    // Excluding t means a beast that is aimed at is never chosen to follow itself.
                    Mob m = nearestBeast(cast, t);
                    if (m == null) return Fact.Outcome.fail("fact.reauthvainglory.beasts.none");
                    Vec3 at = Teleports.safeNear(cast.level(), t.position(), 1.5, 3, m.getRandom());
                    VaingloryNetwork.flock(cast.caster(), m.position(), at);
                    Teleports.send(m, cast.level(), at);
                    return Fact.Outcome.OK;
                });
    }

    /** Nearest beast within reach, optionally excluding one entity. */
    static Mob nearestBeast(Cast cast, Entity not) {
        // Searches the caster's box grown by 16 blocks each way and keeps the smallest squared
        // distance; beasts at 3 and 10 blocks give the one at 3. Returns null when nothing
        // qualifies, and a null not excludes nothing.
        return cast.level().getEntitiesOfClass(Mob.class,
                        cast.caster().getBoundingBox().inflate(16),
                        m -> m != not && beast(m)).stream()
                .min(Comparator.comparingDouble(
                        m -> m.distanceToSqr(cast.caster())))
                .orElse(null);
    }
}
