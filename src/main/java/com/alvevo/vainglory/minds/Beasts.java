/*
 * Makes mobs walk to a point or trail an entity until a game time, with one directive per mob
 * UUID, so a new order replaces the old one. goTo and follow record the directive and start
 * pathing. Every 10 ticks of overworld time the tick handler re-issues the path whenever
 * navigation has stopped. It drops the directive once it expires, its level or mob is gone, the
 * mob has died, or the mob is close enough. directed tells callers whether a mob is still under an
 * order.
 */
package com.alvevo.vainglory.minds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "reauthvainglory")
public final class Beasts {

    /**
     * level is the dimension id string used to find the mob's level again on later ticks; single
     * is set only by goTo.
     */
    private record Directive(String level, Vec3 point, UUID follow, long until, boolean single) { }

    private static final Map<UUID, Directive> DIRECTIVES = new HashMap<>();

    private Beasts() { }

    public static void goTo(Mob mob, Vec3 point, long until) {
        mob.setTarget(null);
        DIRECTIVES.put(mob.getUUID(), new Directive(mob.level().dimension().location().toString(), point, null, until, true));
        mob.getNavigation().moveTo(point.x, point.y, point.z, 1.0);
    }

    public static void follow(Mob mob, Entity who, long until) {
        DIRECTIVES.put(mob.getUUID(), new Directive(mob.level().dimension().location().toString(), null, who.getUUID(), until, false));
        mob.getNavigation().moveTo(who, 1.0);
    }

    public static boolean directed(Mob mob) { return DIRECTIVES.containsKey(mob.getUUID()); }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (DIRECTIVES.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.overworld().getGameTime() % 10 != 0) return;
        long now = server.overworld().getGameTime();
        DIRECTIVES.entrySet().removeIf(e -> {
            Directive d = e.getValue();
            // until is measured against overworld game time, whatever level the mob is in.
            if (d.until() <= now) return true;
            ServerLevel level = null;
            for (ServerLevel l : server.getAllLevels()) {
                if (l.dimension().location().toString().equals(d.level())) level = l;
            }
            if (level == null) return true;
            Entity found = level.getEntity(e.getKey());
            if (!(found instanceof Mob mob) || !mob.isAlive()) return true;
            if (d.point() != null) {
                // A squared distance under 4 means within 2 blocks of the point, which counts as
                // arrived.
                if (mob.position().distanceToSqr(d.point()) < 4) return true;
                if (mob.getNavigation().isDone()) mob.getNavigation().moveTo(d.point().x, d.point().y, d.point().z, 1.0);
                // Keeps clearing the target on every check so the mob does not turn aside to fight
                // on the way.
                if (d.single()) mob.setTarget(null);
            } else {
                Entity who = level.getEntity(d.follow());
                // Ends when the followed entity is no longer in that level or is within 3 blocks
                // (squared distance 9).
                if (who == null || mob.distanceToSqr(who) < 9) return true;
                if (mob.getNavigation().isDone()) mob.getNavigation().moveTo(who, 1.0);
            }
            return false;
        });
    }
}
