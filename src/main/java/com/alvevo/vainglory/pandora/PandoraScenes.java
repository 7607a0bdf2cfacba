package com.alvevo.vainglory.pandora;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Binding;
import com.alvevo.authcore.ModItems;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.authcore.item.AuthorityBoxItem;
import com.alvevo.vainglory.Narrator;
import com.alvevo.vainglory.Teleports;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryMultiplayer;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs the Pandora appearance as a sequence (world stop → appear → offer →
 * choice), its scenes played on the cinema engine, with a per-tick stage
 * machine bridging the choice and the timed holds. The endings branch from
 * the choice:
 *
 * <ul>
 *   <li>{@code pandora_accept} → box in hand → box opened;</li>
 *   <li>{@code pandora_refuse} → the box is handed over anyway and opened;</li>
 *   <li>{@code pandora_kill} → best weapon drawn, the strike, vanish and
 *       shoulder return, then the player is sent home.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class PandoraScenes {

    /**
     * The stages run in this order: STOP, APPEAR, CHOICE, then one of ACCEPT, REFUSE or KILL,
     * sometimes OBTAINED, and finally END.
     */
    public enum Stage { STOP, APPEAR, CHOICE, ACCEPT, REFUSE, KILL, OBTAINED, END }
    public enum Choice { ACCEPT, REFUSE, KILL }

    /** One in-flight appearance, held in server memory only. */
    static final class Scene {
        final UUID viewer;
        final Authority seat;
        int pandora = -1;            // entity id
        Stage stage = Stage.STOP;
        int age, stageAge;           // total; ticks spent in the current stage
        boolean boxOpened;
        Choice choice;

        Scene(UUID viewer, Authority seat) { this.viewer = viewer; this.seat = seat; }

        /**
         * Every stage timeout is measured from entry into that stage, not from the start of the
         * scene.
         */
        void to(Stage s) { stage = s; stageAge = 0; }
    }

    /**
     * Scenes are keyed by viewer UUID and live only in memory, so none survive a restart.
     */
    private static final Map<UUID, Scene> SCENES = new HashMap<>();

    private PandoraScenes() {}

    // === queries & handlers ===

    /** @return true while a Pandora scene runs for {@code p}. */
    public static boolean in(ServerPlayer p) { return SCENES.containsKey(p.getUUID()); }

    /** A copy of the viewer → seat map of every scene in flight. */
    public static Map<UUID, Authority> seats() {
        // This is a fresh map, so changes made by the caller do not touch the running scenes.
        Map<UUID, Authority> out = new java.util.HashMap<>();
        for (Scene s : SCENES.values()) out.put(s.viewer, s.seat);
        return out;
    }

    /** @return true if some viewer's scene owns this Pandora. */
    static boolean owns(PandoraEntity e) {
        for (Scene s : SCENES.values()) if (s.pandora == e.getId()) return true;
        return false;
    }

    /**
     * Registers the choreography handlers on the cinema bus.
     */
    public static void register() {
        Cinema.on("reauthvainglory:offer", ctx ->
                withScene(ctx.viewer(), s -> offer(ctx.viewer(), s)));
        Cinema.on("reauthvainglory:say", ctx ->
                say(ctx.viewer(), ctx.data().has("key") ? ctx.data().get("key").getAsString() : "",
                        ctx.data().has("dur") ? ctx.data().get("dur").getAsInt() : 60));
        Cinema.on("reauthvainglory:narrate", ctx -> {
            if (ctx.data().has("key"))
                Narrator.say(ctx.viewer(), Component.translatable(ctx.data().get("key").getAsString(),
                        VNames.of(ctx.viewer())), ctx.viewer().position());
        });
        Cinema.on("reauthvainglory:anim", ctx -> {
            Entity e = ctx.role("pandora");
            if (e instanceof PandoraEntity p && ctx.data().has("anim"))
                p.play(ctx.data().get("anim").getAsString());
        });
        Cinema.on("reauthvainglory:pose", ctx ->
                VaingloryNetwork.pose(ctx.viewer(), ctx.data().has("pose") ? ctx.data().get("pose").getAsString() : ""));
        Cinema.on("reauthvainglory:hold_box", ctx -> {
            if (ctx.role("pandora") instanceof PandoraEntity e) e.holdBox(true);
        });
        Cinema.on("reauthvainglory:face", ctx -> withScene(ctx.viewer(), s -> face(ctx.viewer(), s)));
        // Puts the Authority Box into the player's main hand.
        Cinema.on("reauthvainglory:box_in_hand", ctx ->
                withScene(ctx.viewer(), s -> boxInHand(ctx.viewer(), s)));
        // A one-shot rewrite glitch on the protagonist.
        Cinema.on("reauthvainglory:rewrite_glitch", ctx ->
                VaingloryNetwork.rewriteFx(ctx.viewer(), ctx.viewer().position(), true, -1));
        Cinema.on("reauthvainglory:open_box", ctx ->
                withScene(ctx.viewer(), s -> openBox(ctx.viewer(), s)));
        Cinema.on("reauthvainglory:strike", ctx ->
                withScene(ctx.viewer(), s -> strike(ctx.viewer(), s)));
        // Hides Pandora without the flock effect.
        Cinema.on("reauthvainglory:vanish", ctx ->
                withScene(ctx.viewer(), s -> vanish(ctx.viewer(), s, false)));
        Cinema.on("reauthvainglory:reappear_shoulder", ctx ->
                withScene(ctx.viewer(), s -> shoulder(ctx.viewer(), s)));
        Cinema.on("reauthvainglory:home", ctx ->
                withScene(ctx.viewer(), s -> home(ctx.viewer(), s)));
    }

    private static void withScene(ServerPlayer p, Consumer<Scene> run) {
        Scene s = SCENES.get(p.getUUID());
        if (s != null) run.accept(s);
    }

    /**
     * Starts a scene for a player.
     *
     * @return true if started; false when the seat is null, one already runs,
     * or the seat is reserved.
     */
    public static boolean start(ServerPlayer p, Authority seat) {
        // At most one scene runs per player. A seat reserved for someone else also blocks the
        // start.
        if (seat == null || SCENES.containsKey(p.getUUID())
                || VaingloryMultiplayer.reserved(seat, p.getUUID())) return false;
        SCENES.put(p.getUUID(), new Scene(p.getUUID(), seat));
        VaingloryMultiplayer.sceneStarted(p);
        VaingloryNetwork.worldStop(p);
        // The player is held for 40 ticks, two seconds, before Pandora appears on the eighth tick.
        VaingloryNetwork.held(p, 40); // the short world-stop tail
        p.level().playSound(null, p.blockPosition(), VaingloryMod.WORLD_STOP.get(),
                SoundSource.MASTER, 0.8f, 1.0f);
        return true;
    }

    private static PandoraEntity pandora(ServerPlayer p, Scene s) {
        // An id of -1 means no Pandora has been spawned yet. The instanceof check rejects a
        // missing entity, or an id now held by a different entity.
        return (s.pandora >= 0 && p.serverLevel().getEntity(s.pandora) instanceof PandoraEntity e) ? e : null;
    }

    /** @return the spot behind the protagonist at the given distance. */
    private static Vec3 behind(ServerPlayer p, double distance) {
        // Pitch is passed as 0, so the offset is horizontal and the spot stays level even when the
        // player looks up or down.
        Vec3 look = Vec3.directionFromRotation(0, p.getYRot());
        return p.position().subtract(look.scale(distance));
    }

    private static void appear(ServerPlayer p, Scene s) {
        PandoraEntity e = new PandoraEntity(VaingloryMod.PANDORA.get(), p.serverLevel());
        // Pandora spawns 1.7 blocks behind the player, facing the same way the player faces.
        Vec3 at = behind(p, 1.7);
        e.place(at, p.getYRot());
        e.setViewer(p);
        p.serverLevel().addFreshEntity(e);
        s.pandora = e.getId();

        e.play("appear");
        VaingloryNetwork.flock(p, at.add(0, 3.0, 0), at); // descend from above
        p.level().playSound(null, e.blockPosition(), VaingloryMod.PANDORA_APPEAR.get(),
                SoundSource.NEUTRAL, 0.7f, 1.0f);

        s.to(Stage.APPEAR);
        // A missing choreography degrades to the bare offer instead of
        // stranding the scene.
        try {
            Cinema.play(p, "reauthvainglory:pandora_appear", Map.of("pandora", e));
        } catch (IllegalArgumentException missing) {
            VaingloryMod.LOGGER.warn("[Pandora] {}", missing.getMessage());
            offer(p, s);
        }
    }

    /** Turns both actors toward each other. */
    private static void face(ServerPlayer p, Scene s) {
        PandoraEntity e = pandora(p, s);
        if (e == null) return;
        Vec3 d = e.getEyePosition().subtract(p.getEyePosition());
        // Minecraft yaw 0 faces +Z, while atan2(z, x) measures from +X, so 90 degrees is
        // subtracted. For example, a direction of (0, 0, 1) gives atan2 = 90 and yaw 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        // Minecraft pitch is negative when looking up, so a Pandora above the player's eyes gives
        // a negative pitch.
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        p.connection.teleport(p.getX(), p.getY(), p.getZ(), yaw, pitch);
        // Adding 180 to the player's yaw points her back along the same line, toward the player.
        e.place(e.position(), yaw + 180.0f); // she faces back
    }

    /** The offer and the choice window. */
    private static void offer(ServerPlayer p, Scene s) {
        // The offer is reachable from the cinema cue, from the fallback in appear, and from the
        // APPEAR timeout. Once the scene is in CHOICE or later, any further call does nothing.
        if (s.stage != Stage.APPEAR && s.stage != Stage.STOP) return;
        PandoraEntity e = pandora(p, s);
        if (e != null) {
            face(p, s);
            e.play("offer_hand");
            e.setKillable(true); // from now until the choice lands, the scene can answer a blow
        }

        // The hold lasts the choice window plus a 40-tick tail, so with the default window the
        // player is held for 1240 ticks.
        int window = VaingloryConfig.get(VaingloryConfig.CHOICE_TIMEOUT_TICKS, 1200);
        VaingloryNetwork.held(p, window + 40); // hold through the window
        Component seatName = Component.translatable(s.seat.nameKey()).withStyle(s.seat.colour());
        // The Vainglory seat has its own offer line.
        String offer = s.seat.id().equals(VaingloryAuthority.VAINGLORY)
                ? "pandora.reauthvainglory.offer.vainglory"
                : "pandora.reauthvainglory.offer";
        say(p, Component.translatable(offer, seatName, VNames.of(p)), 200);
        VaingloryNetwork.choice(p, s.seat.nameKey(), s.seat.hudColour(), VNames.full(p));
        s.to(Stage.CHOICE);
    }

    /** Applies the choice; called by the client's reply (or by the timeout). */
    public static void choose(ServerPlayer p, Choice c) {
        Scene s = SCENES.get(p.getUUID());
        // Only the first answer counts. A second reply, a late timeout or a blow after the choice
        // finds the stage already moved on and is ignored.
        if (s == null || s.stage != Stage.CHOICE) return;
        s.choice = c;
        PandoraEntity e = pandora(p, s);
        if (e != null) {
            e.release("offer_hand"); // done with the long hold
            e.setKillable(false);
        }
        VaingloryNetwork.closeChoice(p);

        String scene = switch (c) {
            case ACCEPT -> "pandora_accept";
            case REFUSE -> "pandora_refuse";
            case KILL -> "pandora_kill";
        };

        // Kill: the weapon is drawn before the choreography, so the strike
        // reads the right main hand.
        if (c == Choice.KILL) drawBestWeapon(p);
        // The stage changes before the choreography plays, so any cue or reply that arrives while
        // it runs sees the choice as already made.
        s.to(c == Choice.ACCEPT ? Stage.ACCEPT
                : c == Choice.REFUSE ? Stage.REFUSE : Stage.KILL);
        try {
            // No pandora role when she is gone.
            Cinema.play(p, "reauthvainglory:" + scene,
                    e == null ? null : Map.of("pandora", e));
        } catch (IllegalArgumentException missing) {
            VaingloryMod.LOGGER.warn("[Pandora] {}", missing.getMessage());
            // The same outcome minus the choreography.
            if (c == Choice.KILL) {
                strike(p, s);      // reads the MAIN_HAND we just drew
                shoulder(p, s);
                home(p, s);
            } else {
                boxInHand(p, s);
                openBox(p, s);
            }
        }
    }

    /** A blow on this scene's Pandora during the choice counts as the kill choice. */
    static void struck(PandoraEntity e, ServerPlayer p, DamageSource source) {
        Scene s = SCENES.get(p.getUUID());
        // The blow must land on this viewer's own Pandora. Hitting another player's Pandora does
        // not decide this scene.
        if (s == null || s.stage != Stage.CHOICE || s.pandora != e.getId()) return;
        choose(p, Choice.KILL);
    }

    /** Selects the most damaging of the nine hotbar stacks; ties keep the
     * earliest slot. */
    private static void drawBestWeapon(ServerPlayer p) {
        int best = p.getInventory().selected;
        // Starting below zero lets an all-empty hotbar still select slot 0. The strict comparison
        // keeps the earliest slot when two slots tie.
        double most = -1;
        for (int i = 0; i < 9; i++) {
            ItemStack s = p.getInventory().getItem(i);
            double dmg = s.getAttributeModifiers().modifiers().stream()
                    .filter(m -> m.attribute().is(Attributes.ATTACK_DAMAGE.unwrapKey().orElseThrow())
                            && m.slot().test(EquipmentSlot.MAINHAND))
                    .mapToDouble(m -> m.modifier().amount()).sum();
            // Bows and crossbows carry no melee attack damage, so they get a floor.
            if (s.getItem() instanceof BowItem || s.getItem() instanceof CrossbowItem)
                dmg = Math.max(dmg, 6.0);
            if (dmg > most) { most = dmg; best = i; }
        }
        p.getInventory().selected = best;
        // Changing the selected slot on the server alone does not move the client's hotbar, so the
        // new slot is sent to the client.
        p.connection.send(new ClientboundSetCarriedItemPacket(best));
        VaingloryNetwork.pose(p, "pandora_kill_draw_strike");
    }

    private static void strike(ServerPlayer p, Scene s) {
        PandoraEntity e = pandora(p, s);
        if (e == null) return;

        // The death animation matches the weapon drawn.
        ItemStack w = p.getMainHandItem();
        String death = w.getItem() instanceof SwordItem || w.getItem() instanceof AxeItem
                ? "death_slash"
                : w.getItem() instanceof BowItem || w.getItem() instanceof CrossbowItem
                || w.getItem() instanceof TridentItem
                ? "death_arrow" : "death_impact";
        e.play(death);
        p.level().playSound(null, e.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG,
                SoundSource.PLAYERS, 1.0f, 0.9f);
    }

    private static void vanish(ServerPlayer p, Scene s, boolean flock) {
        PandoraEntity e = pandora(p, s);
        if (e == null) return;
        if (flock) {
            e.play("vanish");
            VaingloryNetwork.flock(p, e.position(), e.position().add(0, 6.0, 0));
        }
        e.setInvisible(true);
    }

    /** Brings her back, resting behind the protagonist's shoulder. */
    private static void shoulder(ServerPlayer p, Scene s) {
        PandoraEntity e = pandora(p, s);
        if (e == null) return;
        // Drop the death poses, move her while still invisible, then show her.
        e.release("death_slash", "death_impact", "death_arrow");
        // She rests 0.62 blocks behind the player, much closer than the 1.7-block spot where she
        // first appeared.
        e.place(behind(p, 0.62), p.getYRot());
        e.setInvisible(false);
        e.setBase("shoulder_rest");
        e.play("reappear_shoulder");
        VaingloryNetwork.flock(p, e.position().add(0, 2.5, 0), e.position());
    }

    private static void home(ServerPlayer p, Scene s) {
        Narrator.sayAround(p.serverLevel(),
                Component.translatable("pandora.reauthvainglory.went_home", VNames.of(p)), p.position());
        // Send the player back to spawn.
        Cinema.stop(p);
        Teleports.Spawn sp = Teleports.spawnOf(p);
        Teleports.send(p, sp.level(), sp.pos());
        VData.setPandoraNotBefore(p,
                p.level().getGameTime() + VaingloryConfig.get(VaingloryConfig.EVENT_KILL_COOLDOWN_TICKS, 504000));
        end(p, s);
    }

    /**
     * Says a Pandora line by key, with the viewer's name and the scene's seat
     * as arguments ({@code "?"} without a scene). An empty key says nothing.
     */
    public static void say(ServerPlayer p, String key, int dur) {
        if (key.isEmpty()) return;
        Scene s = SCENES.get(p.getUUID());
        Component seat = s == null ? Component.literal("?")
                : Component.translatable(s.seat.nameKey());
        say(p, Component.translatable(key, VNames.of(p), seat), dur);
    }

    /** Sends a Pandora line as a subtitle and plays her voice. */
    static void say(ServerPlayer p, Component line, int dur) {
        VaingloryNetwork.subtitle(p, line, dur);
        p.level().playSound(null, p.blockPosition(), VaingloryMod.PANDORA_VOICE.get(),
                SoundSource.VOICE, 0.5f, 1.0f);
    }

    // === the stage machine (server tick) ===

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (SCENES.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // There is no server to look players up in, for example during shutdown, so nothing is
        // advanced.
        if (server == null) return;

        // The explicit iterator lets scenes be removed while the map is being walked.
        Iterator<Scene> it = SCENES.values().iterator();
        while (it.hasNext()) {
            Scene s = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(s.viewer);
            if (p == null) {
                it.remove(); // viewer no longer online
                continue;
            }

            s.age++;
            s.stageAge++;
            switch (s.stage) {
                // stageAge is incremented before this switch, so Pandora appears on the eighth
                // tick after start. The equality test fires only once, because appear moves the
                // scene on to APPEAR.
                case STOP -> { if (s.stageAge == 8) appear(p, s); }
                // This is a fallback for when the appear choreography never sends its offer cue.
                // After 400 ticks the offer runs anyway, and the stage guard in offer keeps it
                // from running twice.
                case APPEAR -> { if (s.stageAge > 400) offer(p, s); }
                case CHOICE -> {
                    // The window is counted from entering CHOICE and read from config on each
                    // tick. With the default of 1200 ticks, silence becomes a refusal after one
                    // minute.
                    if (s.stageAge > VaingloryConfig.get(VaingloryConfig.CHOICE_TIMEOUT_TICKS, 1200)) {
                        say(p, "pandora.reauthvainglory.no_answer", 80);
                        choose(p, Choice.REFUSE);
                    }
                }
                // Accept and refuse both end at the box; a late box is opened here.
                case ACCEPT, REFUSE -> { if (s.stageAge > 600 && !s.boxOpened) openBox(p, s); }
                case KILL -> { if (s.stageAge > 700) home(p, s); }
                case OBTAINED -> {
                    // With the grant in hand → the follow-up, then the end; a
                    // missing grant ends after a timeout.
                    if (!Cinema.isPlaying(p) && VaingloryAuthority.is(p)) {
                        try {
                            Cinema.play(p, "reauthvainglory:vainglory_obtained", null);
                        } catch (IllegalArgumentException missing) {
                            VaingloryMod.LOGGER.warn("[Pandora] {}", missing.getMessage());
                        }
                        // The scene ends whether or not the follow-up choreography could be found.
                        end(p, s);
                    } else if (s.stageAge > 2400) end(p, s);
                }
                default -> {}
            }

            // This check runs after the switch, so a scene that ended during this tick has its
            // Pandora discarded and is removed on the same tick.
            if (s.stage == Stage.END) {
                PandoraEntity e = pandora(p, s);
                if (e != null) e.discard();
                it.remove();
            }
        }
    }

    private static void openBox(ServerPlayer p, Scene s) {
        // The flag is set once the box is in hand, before anything else happens. This way the tick
        // fallback for ACCEPT and REFUSE, and any late open_box cue, cannot open the box a second
        // time.
        if (s.boxOpened) return;

        ItemStack box = p.getMainHandItem();
        if (!(box.getItem() instanceof AuthorityBoxItem)) {
            // Not holding the box yet — hand it over before opening.
            boxInHand(p, s);
            box = p.getMainHandItem();
        }
        s.boxOpened = true;
        // She vanishes with the flock effect before the choreography stops, so she is gone for the
        // reveal.
        vanish(p, s, true); // she steps back for the reveal
        Cinema.stop(p);
        VaingloryNetwork.pose(p, "");
        Binding.Result r = AuthorityBoxItem.openAsked(p, box); // the actual grant
        VData.setPandoraNotBefore(p,
                p.level().getGameTime() + VaingloryConfig.get(VaingloryConfig.EVENT_COOLDOWN_TICKS, 168000));
        VaingloryNetwork.held(p, 0);
        // The OBTAINED follow-up applies only to the Vainglory seat, and only when the box
        // actually opened. Every other outcome ends the scene here.
        if (AuthorityBoxItem.opened(r) && s.seat.id().equals(VaingloryAuthority.VAINGLORY)) {
            // The follow-up plays once the grant has landed; end() fires after it.
            s.to(Stage.OBTAINED);
        } else {
            end(p, s);
        }
    }

    private static void boxInHand(ServerPlayer p, Scene s) {
        if (s.boxOpened) return;
        PandoraEntity e = pandora(p, s);
        if (e != null) {
            e.holdBox(false);
            e.release("box_conjure", "narrate");
        }
        // On the refuse path the box is given anyway; she remarks on it.
        if (s.choice == Choice.REFUSE) {
            Narrator.sayAround(p.serverLevel(),
                    Component.translatable("pandora.reauthvainglory.accepted_the_box", VNames.of(p)), p.position());
        }
        ItemStack box = AuthorityBoxItem.marked(new ItemStack(ModItems.AUTHORITY_BOX.get()), s.seat);
        // Move whatever was held into the inventory, or drop it if full.
        ItemStack held = p.getMainHandItem();
        p.setItemInHand(InteractionHand.MAIN_HAND, box);
        if (!held.isEmpty() && !p.getInventory().add(held)) {
            p.drop(held, false); // never eat their held item to seat the box
        }
        VaingloryNetwork.pose(p, "box_receive");
    }

    /** Ends the scene; the multiplayer bookkeeping hears of it only once. */
    private static void end(ServerPlayer p, Scene s) {
        // The report to the multiplayer side records whether this was a kill, and whether the box
        // was opened and the seat is now actually carried.
        if (s.stage != Stage.END)
            VaingloryMultiplayer.sceneEnded(p, s.choice == Choice.KILL,
                    s.boxOpened && AuthData.carries(p, s.seat.id()));
        s.to(Stage.END);
        VaingloryNetwork.pose(p, "");
        VaingloryNetwork.held(p, 0);
        VaingloryNetwork.closeChoice(p);
    }

    /** A mid-scene logout drops the scene, discards her and delays the next
     * appearance. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The scene is removed first, so the tick loop never sees this viewer again. The
        // multiplayer side forgets the player even when no scene was running.
        Scene s = SCENES.remove(event.getEntity().getUUID());
        VaingloryMultiplayer.forget(event.getEntity().getUUID());
        if (s != null && event.getEntity() instanceof ServerPlayer p) {
            PandoraEntity e = pandora(p, s);
            if (e != null) e.discard();
            // 24000 ticks is one in-game day.
            VData.setPandoraNotBefore(p, p.level().getGameTime() + 24_000L);
        }
    }

    /** Drops in-flight scene state for a player and clears the Pandora timers. */
    public static void reset(ServerPlayer p) {
        Scene s = SCENES.remove(p.getUUID());
        if (s != null) {
            PandoraEntity e = pandora(p, s);
            if (e != null) e.discard();
            Cinema.stop(p);
            VaingloryNetwork.pose(p, "");
            VaingloryNetwork.held(p, 0);
            VaingloryNetwork.closeChoice(p);
        }
        // The timers are cleared even when no scene was running, so the next appearance is not
        // delayed.
        VData.setPandoraNotBefore(p, 0);
        VData.setPandoraClock(p, 0);
    }
}
