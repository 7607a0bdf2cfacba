/*
 * Keeps three timed maps keyed by UUID: mobs told to ignore given targets, players hidden from a
 * viewer's player list, and taken memories that keep sending fragments to the victim. ignore and
 * onTarget cancel any target change toward an ignored entity while its entry lasts. unseen and
 * reveal remove and restore a player's list entry and tell the viewer's client over
 * VaingloryNetwork. stole and implant schedule fragments that the tick handler sends at random
 * intervals until they run out, and giveBack undoes these for a target. Ignore and hide entries
 * are pruned every 20 ticks of overworld time; fragments are checked every tick.
 */
package com.alvevo.vainglory.minds;

import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Tracks mobs ignoring targets, players hidden from viewers and stolen memories that send fragments. */
@EventBusSubscriber(modid = "reauthvainglory")
public final class Minds {

    /**
     * Pairs an entity UUID with the game time its entry ends.
     */
    private record Until(UUID who, long until) { }

    /**
     * Keyed by the mob; each entry names a target it must not pick.
     */
    private static final Map<UUID, List<Until>> IGNORE = new HashMap<>();

    /**
     * Keyed by the viewer; each entry names a player hidden from that viewer.
     */
    private static final Map<UUID, List<Until>> UNSEEN = new HashMap<>();

    /**
     * fromName is captured when the memory is taken so fragments can still name the source after
     * it leaves; next is the game time of the next fragment.
     */
    private record Stolen(UUID from, String fromName, long fragmentsUntil, long next) { }

    private static final Map<UUID, List<Stolen>> STOLEN = new HashMap<>();

    private Minds() { }

    public static void ignore(Mob mob, Entity target, long until) {
        IGNORE.computeIfAbsent(mob.getUUID(), k -> new ArrayList<>()).add(new Until(target.getUUID(), until));
    }

    public static boolean ignores(Entity mob, Entity target) {
        List<Until> l = IGNORE.get(mob.getUUID());
        if (l == null || target == null) return false;
        // Compares with the mob's own level time, while pruning uses overworld time.
        long now = mob.level().getGameTime();
        for (Until u : l) if (u.who().equals(target.getUUID()) && u.until() > now) return true;
        return false;
    }

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (event.getEntity().level().isClientSide) return;
        // Cancelling keeps the mob from taking an ignored entity as its target; unlisted or null
        // targets pass.
        if (ignores(event.getEntity(), event.getNewAboutToBeSetTarget())) event.setCanceled(true);
    }

    public static void unseen(ServerPlayer viewer, ServerPlayer hidden, long until) {
        UNSEEN.computeIfAbsent(viewer.getUUID(), k -> new ArrayList<>()).add(new Until(hidden.getUUID(), until));
        viewer.connection.send(new ClientboundPlayerInfoRemovePacket(List.of(hidden.getUUID())));
        // The client gets the ticks left, so until 1200 at time 1000 sends 200.
        VaingloryNetwork.unseen(viewer, hidden.getId(), (int) (until - viewer.level().getGameTime()), false);
    }

    private static void reveal(ServerPlayer viewer, UUID hidden) {
        ServerPlayer h = viewer.server.getPlayerList().getPlayer(hidden);
        if (h == null) return;
        // Re-adds the hidden player to the viewer's list; if that player is offline, nothing is
        // restored.
        viewer.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(h)));
        VaingloryNetwork.unseen(viewer, h.getId(), 0, false);
    }

    public static void stole(ServerPlayer victim, ServerPlayer from, String what, long until) {
        long now = victim.level().getGameTime();
        STOLEN.computeIfAbsent(victim.getUUID(), k -> new ArrayList<>())
                .add(new Stolen(from.getUUID(), VNames.full(from), until + 12_000L, now + 600 + victim.getRandom().nextInt(1200)));
    }

    public static void implant(ServerPlayer victim, ServerPlayer from, BlockPos place, String words, int waypointTicks) {
        // Turns the biome id path into words, so dark_forest becomes "dark forest"; a biome with
        // no key gives an empty string.
        String biome = victim.level().getBiome(place).unwrapKey()
                .map(k -> k.location().getPath().replace('_', ' ')).orElse("");
        VaingloryNetwork.implant(victim, words, place, biome, waypointTicks);
        STOLEN.computeIfAbsent(victim.getUUID(), k -> new ArrayList<>())
                .add(new Stolen(from.getUUID(), VNames.full(from),
                        victim.level().getGameTime() + 12_000L, victim.level().getGameTime() + 1200 + victim.getRandom().nextInt(1200)));
    }

    public static boolean giveBack(Entity target, ServerPlayer from) {
        boolean any = false;
        List<Until> ig = IGNORE.get(target.getUUID());
        // Drops every ignore entry of the target, whichever entity it names, not only from.
        if (ig != null) any |= ig.removeIf(u -> true);
        if (target instanceof ServerPlayer viewer) {
            List<Until> un = UNSEEN.get(viewer.getUUID());
            if (un != null) {
                Iterator<Until> it = un.iterator();
                while (it.hasNext()) {
                    Until u = it.next();
                    if (u.who().equals(from.getUUID())) {
                        reveal(viewer, u.who());
                        it.remove();
                        any = true;
                    }
                }
            }
            List<Stolen> st = STOLEN.get(viewer.getUUID());
            if (st != null) any |= st.removeIf(s -> s.from().equals(from.getUUID()));
            // This empty implant is sent even when nothing was found to undo.
            VaingloryNetwork.implant(viewer, "", null, "", 0);
            // The message goes out only when something was actually undone.
            if (any) viewer.sendSystemMessage(Component.translatable("fact.reauthvainglory.gives_memory_back.back", VNames.of(from))
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        return any;
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.overworld().getGameTime();
        if (now % 20 == 0) {
            IGNORE.values().forEach(l -> l.removeIf(u -> u.until() <= now));
            IGNORE.values().removeIf(List::isEmpty);
            for (Map.Entry<UUID, List<Until>> e : UNSEEN.entrySet()) {
                ServerPlayer viewer = server.getPlayerList().getPlayer(e.getKey());
                e.getValue().removeIf(u -> {
                    if (u.until() > now) return false;
                    // An offline viewer's entry is dropped without a reveal, and so is one whose
                    // player a longer hide still keeps from the viewer.
                    if (viewer != null && e.getValue().stream().noneMatch(o -> o.who().equals(u.who()) && o.until() > now))
                        reveal(viewer, u.who());
                    return true;
                });
            }
            UNSEEN.values().removeIf(List::isEmpty);
        }
        for (Map.Entry<UUID, List<Stolen>> e : STOLEN.entrySet()) {
            ServerPlayer victim = server.getPlayerList().getPlayer(e.getKey());
            List<Stolen> list = e.getValue();
            for (int i = 0; i < list.size(); i++) {
                Stolen s = list.get(i);
                // remove(i--) steps back so the element shifted into slot i is not skipped.
                if (s.fragmentsUntil() <= now) { list.remove(i--); continue; }
                // While the victim is offline, due fragments wait, but the entry still expires on
                // time.
                if (victim != null && s.next() <= now) {
                    ServerPlayer from = server.getPlayerList().getPlayer(s.from());
                    // An offline source is sent as entity id -1 along with its stored name.
                    VaingloryNetwork.fragment(victim, s.fromName(), from == null ? -1 : from.getId());
                    list.set(i, new Stolen(s.from(), s.fromName(), s.fragmentsUntil(),
                            now + 900 + victim.getRandom().nextInt(1500)));
                }
            }
        }
        STOLEN.values().removeIf(List::isEmpty);
    }

    /**
     * Drops the viewer's whole hidden list without sending any reveal.
     */
    public static void forget(ServerPlayer p) { UNSEEN.remove(p.getUUID()); }
}
