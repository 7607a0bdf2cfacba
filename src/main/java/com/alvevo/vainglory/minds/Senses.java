/*
 * Tracks disguises keyed by numeric entity id and feuds between pairs of entities, and pushes
 * looks to clients over VaingloryNetwork. lookLike, lookLikeType and lookDead build a Look, and
 * put replaces the entity's earlier one and sends it to each player in that level with the ticks
 * left. clear and clearAll send a zero duration instead, and players who log in are sent the looks
 * of their level. Every 20 ticks of overworld time the tick handler drops expired looks and feuds
 * and makes each mob in a live feud target the other again.
 */
package com.alvevo.vainglory.minds;

import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Disguises sent to clients, one per entity, and feuds that keep two entities targeting each other. */
@EventBusSubscriber(modid = "reauthvainglory")
public final class Senses {

    /**
     * asEntity is -1 when only a type is copied, asPlayer is set only when the model is a player,
     * and dead marks a look of lying dead.
     */
    public record Look(int entity, String level, int asEntity, String asType, UUID asPlayer, boolean dead, long until) { }

    private static final Map<Integer, Look> LOOKS = new HashMap<>();

    private record Feud(UUID a, UUID b, String level, long until) { }

    private static final List<Feud> FEUDS = new ArrayList<>();

    private Senses() { }

    public static void lookLike(LivingEntity who, LivingEntity model, long until) {
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(model.getType()).toString();
        UUID player = model instanceof Player p ? p.getUUID() : null;
        // The cast to ServerLevel means these must be called on the server side.
        put(new Look(who.getId(), who.level().dimension().location().toString(), model.getId(), type, player, false, until), (ServerLevel) who.level());
    }

    public static void lookLikeType(LivingEntity who, String type, long until) {
        put(new Look(who.getId(), who.level().dimension().location().toString(), -1, type, null, false, until), (ServerLevel) who.level());
    }

    public static void lookDead(LivingEntity who, long until) {
        put(new Look(who.getId(), who.level().dimension().location().toString(), -1, "", null, true, until), (ServerLevel) who.level());
    }

    public static void hideFrom(ServerPlayer hidden, ServerPlayer observer, long until) {
        // Only the client is told; nothing is recorded here, so nothing on the server later renews
        // or ends it.
        VaingloryNetwork.unseen(observer, hidden.getId(), (int) (until - observer.level().getGameTime()), true);
    }

    public static void feud(LivingEntity a, LivingEntity b, long until) {
        // Only a's dimension is stored, so the feud is upheld only while both are in that level.
        FEUDS.add(new Feud(a.getUUID(), b.getUUID(), a.level().dimension().location().toString(), until));
        if ( a instanceof Mob ma) ma.setTarget(b);
        if ( b instanceof Mob mb) mb.setTarget(a);
    }

    private static void put(Look look, ServerLevel level) {
        LOOKS.put(look.entity(), look);
        for (ServerPlayer p : level.players()) VaingloryNetwork.look(p, look, (int) (look.until() - level.getGameTime()));
    }

    public static boolean disguised(Entity who) {
        Look l = LOOKS.get(who.getId());
        // Dead looks don't count as disguises, and an expired look reads false even before the
        // tick handler removes it.
        return l != null && !l.dead() && l.until() > who.level().getGameTime();
    }

    public static void clear(Entity who) {
        Look l = LOOKS.remove(who.getId());
        if (l != null && who.level() instanceof ServerLevel level)
            for (ServerPlayer p : level.players()) VaingloryNetwork.look(p, l, 0);
    }

    public static void clearAll(ServerLevel level) {
        // Iterates over a copy so entries can be removed from LOOKS inside the loop.
        for (Look l : new ArrayList<>(LOOKS.values())) {
            if (!l.level().equals(level.dimension().location().toString())) continue;
            LOOKS.remove(l.entity());
            for (ServerPlayer p : level.players()) VaingloryNetwork.look(p, l, 0);
        }
        // Every feud is dropped, in all levels, not only those in the given level.
        FEUDS.clear();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        long now = p.level().getGameTime();
        for (Look l : LOOKS.values()) {
            if (l.level().equals(p.level().dimension().location().toString()))
                VaingloryNetwork.look(p, l, (int) (l.until() - now));
        }
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.overworld().getGameTime() % 20 != 0) return;
        long now = server.overworld().getGameTime();
        // Expired looks are removed without a message; clients were given the duration when each
        // look was sent.
        LOOKS.values().removeIf(l -> l.until() <= now);
        FEUDS.removeIf(f -> f.until() <= now);
        // Each feud scans all levels for the one matching its stored dimension.
        for (Feud f : FEUDS) for (ServerLevel level : server.getAllLevels()) {
            if (!level.dimension().location().toString().equals(f.level())) continue;
            Entity a = level.getEntity(f.a()), b = level.getEntity(f.b());
            // Skips a pair where either side is missing there, not living, or dead; the feud stays
            // until its time runs out.
            if (!(a instanceof LivingEntity la && b instanceof LivingEntity lb) || !la.isAlive() || !lb.isAlive())
                continue;
            // setTarget is called only when the current target differs, so a settled fight is left
            // alone.
            if (a instanceof Mob ma && ma.getTarget() != lb) ma.setTarget(lb);
            if (b instanceof Mob mb && mb.getTarget() != la) mb.setTarget(la);
        }
    }
}
