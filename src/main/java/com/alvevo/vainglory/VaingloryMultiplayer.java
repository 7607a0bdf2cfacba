/*
 * Keeps a short-lived list of nearby players for each viewer, and decides who may damage whom
 * while Pandora scenes run. The list is filled by sceneStarted and taken out by sceneEnded or
 * forget, so sceneStarted must come first or no bystander messages go out. The running scenes are
 * read from PandoraScenes.seats(), which backs both reserved and the status report. onAttacked
 * cancels damage on the event bus. mayTarget answers a yes/no question for fact casting, and
 * status turns all of this plus the config switches into readable lines.
 */
package com.alvevo.vainglory;

import com.alvevo.authcore.api.Authority;
import com.alvevo.vainglory.facts.Fact;
import com.alvevo.vainglory.pandora.PandoraEntity;
import com.alvevo.vainglory.pandora.PandoraScenes;
import com.alvevo.vainglory.story.Chapter;
import com.alvevo.vainglory.story.Chapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Multiplayer rules for Pandora scenes: seat reservation across viewers, bystander
 * memory, protection of players inside a scene and of each viewer's Pandora.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class VaingloryMultiplayer {

    /** Who else was standing nearby when each viewer's scene started. Kept in memory only. */
    private static final Map<UUID, List<UUID>> BYSTANDERS = new HashMap<>();

    private VaingloryMultiplayer() {}

    // ---- reservation ----

    /** Is this authority currently on any other viewer's seats? */
    public static boolean reserved(Authority seat, UUID except) {
        // Each running scene maps a viewer to the authority it is offering; the caller's own
        // viewer is skipped, so an authority counts as reserved only when a different viewer has
        // it. Matching is by id, not by object.
        for (var e : PandoraScenes.seats().entrySet()) {
            if (!e.getKey().equals(except) && e.getValue().id().equals(seat.id())) return true;
        }
        return false;
    }

    // ---- bystander memory ----

    public static void sceneStarted(ServerPlayer viewer) {
        // The default radius is 24, and squared distances are compared, so 24 becomes 576; the
        // cast to double keeps a large configured radius from overflowing int.
        int r = VaingloryConfig.get(VaingloryConfig.MP_BYSTANDER_RADIUS, 24);
        List<UUID> near = new ArrayList<>();
        for (ServerPlayer o : viewer.serverLevel().players()) {
            // Only players in the viewer's own level are considered, and spectators are left out.
            if (o == viewer || o.isSpectator()) continue;
            if (o.distanceToSqr(viewer) <= (double) r * r) near.add(o.getUUID());
        }
        // A second start for the same viewer replaces the earlier list.
        BYSTANDERS.put(viewer.getUUID(), near);
    }

    /**
     * Drops the list without sending any messages.
     */
    public static void forget(UUID viewer) { BYSTANDERS.remove(viewer); }

    public static void sceneEnded(ServerPlayer viewer, boolean killed, boolean seated) {
        // The list is removed, so it is used once; a repeated call or one after forget gets null.
        List<UUID> near = BYSTANDERS.remove(viewer.getUUID());
        MinecraftServer server = viewer.server;

        // The announcement goes to every other online player whatever their distance, and only
        // when someone besides the viewer is connected.
        if (seated && VaingloryConfig.get(VaingloryConfig.MP_ANNOUNCE_NEW_BEARER, true)
                && server.getPlayerCount() > 1) {
            for (ServerPlayer o : server.getPlayerList().getPlayers()) {
                if (o != viewer) {
                    o.sendSystemMessage(Narrator.styled(
                            Component.translatable("mp.reauthvainglory.seat_taken")));
                }
            }
        }

        // A null list means sceneStarted never ran for this viewer or the list was already taken.
        if (near == null || !VaingloryConfig.get(VaingloryConfig.MP_BYSTANDER_MEMORY, true)) return;
        for (UUID id : near) {
            ServerPlayer o = server.getPlayerList().getPlayer(id);
            // Bystanders who have since logged out resolve to null and are skipped.
            if (o == null || o == viewer) continue;
            o.sendSystemMessage(Narrator.styled(Component.translatable(
                    killed ? "mp.reauthvainglory.bystander.gone"
                            : "mp.reauthvainglory.bystander.still",
                    VNames.of(viewer))));
        }
    }

    // ---- shared-world safety ----

    /** Nobody may touch another player inside their scene, and nobody may touch
     *  somebody else's Pandora. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttacked(LivingIncomingDamageEvent event) {
        Entity src = event.getSource().getEntity();
        if (event.getEntity() instanceof ServerPlayer p) {
            // The shield cancels every kind of damage to a player in a scene, not only hits from
            // players, and returns so the Pandora rule below is not checked.
            if (PandoraScenes.in(p) && VaingloryConfig.get(VaingloryConfig.MP_SCENE_SHIELD, true)) {
                event.setCanceled(true);
                return;
            }
        }
        if (event.getEntity() instanceof PandoraEntity pe && src instanceof ServerPlayer hitter) {
            // Only player attackers are checked here. A Pandora with no viewer maps to false, so
            // every player is turned away from it.
            if (VaingloryConfig.get(VaingloryConfig.MP_PANDORA_UNTOUCHABLE_BY_OTHERS, true)
                    && !pe.viewer().map(hitter.getUUID()::equals).orElse(false)) {
                event.setCanceled(true);
                // The true flag shows the refusal on the action bar rather than in chat.
                hitter.displayClientMessage(
                        Component.translatable("mp.reauthvainglory.not_yours").withStyle(ChatFormatting.GRAY), true);
            }
        }
    }

    /** Should a fact be allowed to reach this entity for this caster? The one opt-in
     *  knob: targeting players at all. */
    public static boolean mayTarget(ServerPlayer caster, Fact fact, Entity target) {
        // Non-player targets and the caster itself are always allowed; only other players depend
        // on the config switch.
        if (!(target instanceof ServerPlayer other) || other == caster) return true;
        return VaingloryConfig.get(VaingloryConfig.PLAYERS_AS_TARGETS, true);
    }

    // ---- status ----

    public static List<String> status(ServerPlayer p) {
        MinecraftServer server = p.server;
        int online = server.getPlayerList().getPlayerCount();
        int min = VaingloryConfig.get(VaingloryConfig.MULTIPLAYER_MIN_PLAYERS, 2);
        List<String> out = new ArrayList<>();
        // For example, 1 player online with a minimum of 2 reads "closed".
        out.add("players online: " + online + " (multiplayer pages need " + min + ": "
                + (online >= min ? "open" : "closed") + ")");
        var seats = PandoraScenes.seats();
        out.add("Pandora scenes running: " + seats.size());
        for (var e : seats.entrySet()) {
            ServerPlayer v = server.getPlayerList().getPlayer(e.getKey());
            out.add("  " + (v == null ? e.getKey() : v.getGameProfile().getName())
                    + " is offered " + e.getValue().id()
                    + ", bystanders " + BYSTANDERS.getOrDefault(e.getKey(), List.of()).size());
        }
        int mp = 0;
        // Counts only the caller's active chapters that have the multiplayer flag set.
        for (Chapter c : Chapters.active(p)) if (c.multiplayer) mp++;
        out.add("your multiplayer pages open: " + mp
                + "; gospels handed out: " + Chapters.gospels(p).size());
        out.add("shield " + VaingloryConfig.get(VaingloryConfig.MP_SCENE_SHIELD, true)
                + ", untouchable by others "
                + VaingloryConfig.get(VaingloryConfig.MP_PANDORA_UNTOUCHABLE_BY_OTHERS, true)
                + ", bystander memory " + VaingloryConfig.get(VaingloryConfig.MP_BYSTANDER_MEMORY, true)
                + " (radius " + VaingloryConfig.get(VaingloryConfig.MP_BYSTANDER_RADIUS, 24)
                + "), announce " + VaingloryConfig.get(VaingloryConfig.MP_ANNOUNCE_NEW_BEARER, true));
        return out;
    }
}
