package com.alvevo.vainglory.death;

import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.vainglory.Deeds;
import com.alvevo.vainglory.Narrator;
import com.alvevo.vainglory.Teleports;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.pandora.VaingloryCorpse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Death handling for Vainglory authorities, server side.
 * <p>
 * When an authority dies with thread left, the death is cancelled and a down window opens:
 * either a corpse is left behind, or, for a blow past {@code annihilate_damage} or a fall
 * out of the world, the body is unmade. The window ends either by a rewrite
 * ({@link #rewritePressed}), which places the player behind the attacker's shoulder, or
 * by running out, after which the player rises nearby ({@link #rise}). In both cases the
 * attacker's deeds since the death are undone.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class VaingloryDeath {
    private VaingloryDeath() {}

    /** Last damage taken, after mitigation, and who dealt it. */
    private record Hit(float amount, UUID attacker) {}
    /** An open down window. */
    private record Window(long until, UUID attacker, int corpse, Vec3 at,
                          boolean annihilated, long diedAt) {}

    /**
     * These maps are static and live only in memory, keyed by player UUID for the whole server.
     * Nothing here saves them.
     */
    private static final Map<UUID, Hit> LAST_HIT = new HashMap<>();
    private static final Map<UUID, Window> DOWN = new HashMap<>();
    /** player → game tick at which the shoulder ends */
    private static final Map<UUID, Long> SHOULDER = new HashMap<>();
    /**
     * 90 ticks is 4.5 seconds at 20 ticks per second.
     */
    private static final int SHOULDER_TICKS = 90;

    public static boolean down(ServerPlayer p) { return DOWN.containsKey(p.getUUID()); }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent.Pre event) {
        // LOWEST priority records the damage after other listeners have changed it.
        if (event.getEntity() instanceof ServerPlayer p && VaingloryAuthority.is(p)) {
            Entity src = event.getSource().getEntity();
            LAST_HIT.put(p.getUUID(), new Hit(event.getNewDamage(),
                    src == null ? null : src.getUUID()));
        }
    }

    // Nothing hurts a player who is down or on a shoulder.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttacked(LivingIncomingDamageEvent event) {
        // HIGHEST priority cancels first. This applies to any player in a window or on a shoulder,
        // not only authorities.
        if (event.getEntity() instanceof ServerPlayer p
                && (DOWN.containsKey(p.getUUID()) || SHOULDER.containsKey(p.getUUID())))
            event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !VaingloryAuthority.is(p)) return;

        // With this setting off, authorities die normally.
        if (!VaingloryConfig.get(VaingloryConfig.DEATH_NEVER_HAPPENED, true)) return;
        // With no thread left and no window open, the death stands.
        if (VData.thread(p) <= 0 && !down(p) && !SHOULDER.containsKey(p.getUUID())) return;
        // A cancelled death leaves health at zero, so health is refilled at once.
        event.setCanceled(true);
        p.setHealth(p.getMaxHealth());
        // Already down or on a shoulder: the death is only cancelled.
        if (down(p) || SHOULDER.containsKey(p.getUUID())) return;

        ServerLevel level = p.serverLevel();
        long now = level.getGameTime();
        unhurt(p);
        // Too many rises within the window costs thread.
        int rises = VData.resurrected(p, now, VaingloryConfig.get(
                VaingloryConfig.RESURRECTION_WINDOW_TICKS, 1200));
        if (rises > VaingloryConfig.get(VaingloryConfig.RESURRECTION_LIMIT, 3)) {
            VData.addThread(p, -VaingloryConfig.get(
                    VaingloryConfig.RESURRECTION_THREAD_PENALTY, 100));
            p.displayClientMessage(
                    Component.translatable("death.reauthvainglory.thread_frays"), true);
        }

        // The hit is removed so it cannot feed into a later, unrelated death.
        Hit hit = LAST_HIT.remove(p.getUUID());
        Entity src = event.getSource().getEntity();
        // The entity on the killing source comes first; the last recorded hit is used only when
        // that source has no entity.
        UUID attacker = src != null ? src.getUUID() : (hit == null ? null : hit.attacker());
        // With no recorded hit the amount is 0, so only falling out of the world can unmake the
        // body.
        float amount = hit == null ? 0f : hit.amount();
        // A heavy enough last blow, or falling out of the world, unmakes the body.
        boolean annihilated = (amount >= VaingloryConfig.get(
                VaingloryConfig.ANNIHILATE_DAMAGE, 30.0D))
                || event.getSource().is(DamageTypes.FELL_OUT_OF_WORLD);

        // Defaults: the window lasts 60 ticks (3 s) with a corpse and 20 ticks (1 s) when unmade.
        int ticks = VaingloryConfig.get(VaingloryConfig.CORPSE_TICKS, 60);
        int corpse = -1;
        if (annihilated) {
            VaingloryNetwork.unmade(p);
            ticks = 20;
        } else {
            VaingloryCorpse body = new VaingloryCorpse(VaingloryMod.CORPSE.get(), level);
            // The corpse's lifetime is 5 ticks longer than the window, so it is still there when
            // the window closes.
            body.setup(p, ticks + 5);
            level.addFreshEntity(body);
            // The corpse is kept by entity id, and -1 means none, which removeCorpse skips.
            corpse = body.getId();
        }
        // The player stays invisible and held in place until the window ends.
        p.setInvisible(true);
        VaingloryNetwork.held(p, ticks);
        DOWN.put(p.getUUID(), new Window(now + ticks, attacker, corpse, p.position(),
                annihilated, now));
    }

    /** Returns false if no window is open; otherwise true, whether or not a shoulder was found. */
    public static boolean rewritePressed(ServerPlayer p) {
        Window w = DOWN.get(p.getUUID());
        if (w == null) return false;
        ServerLevel level = p.serverLevel();
        Entity attacker = w.attacker() == null ? null : level.getEntity(w.attacker());
        // 1024 is 32 squared, so the attacker must be alive and within 32 blocks.
        if (!(attacker instanceof LivingEntity a) || !a.isAlive() || a.distanceToSqr(p) > 1024) {
            p.displayClientMessage(Component.translatable("death.reauthvainglory.no_shoulder"), true);
            return true; // the window stays open
        }
        // The window is closed before anything else, so the tick handler cannot also rise the
        // player.
        DOWN.remove(p.getUUID());
        removeCorpse(level, w);
        neverHappened(p, w);
        unhurt(p);
        // Place the player just behind the attacker, facing the same way.
        SHOULDER.put(p.getUUID(), level.getGameTime() + SHOULDER_TICKS);
        // A yaw-only direction gives the attacker's horizontal facing; scaling by -0.55 puts the
        // player 0.55 blocks behind it.
        Vec3 back = Vec3.directionFromRotation(0, a.getYRot()).scale(-0.55);
        Vec3 at = a.position().add(back).add(0, 0.9, 0);
        p.teleportTo(at.x, at.y, at.z);
        p.setYRot(a.getYRot());
        p.setXRot(10);
        p.setInvisible(false);
        // Slow falling lasts 70 ticks, which ends before the 90-tick shoulder does.
        p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 70, 0, false, false));
        // A hold of 0 releases the player held since the death.
        VaingloryNetwork.held(p, 0);
        VaingloryNetwork.pose(p, "vainglory_shoulder_fall");
        try {
            Cinema.play(p, "reauthvainglory:vainglory_shoulder", java.util.Map.of("attacker", a));
        } catch (IllegalArgumentException missing) {
            VaingloryMod.LOGGER.warn("[Vainglory] {}", missing.getMessage());
        }
        Narrator.say(p, Component.translatable("death.reauthvainglory.shoulder",
                VNames.of(p), VNames.of(a)), at);
        return true;
    }

    public static void tick(ServerPlayer p) {
        Long lapse = SHOULDER.get(p.getUUID());
        // An ended shoulder is handled before the window check, which returns early when no window
        // is open.
        if (lapse != null && p.level().getGameTime() >= lapse) endShoulder(p);

        Window w = DOWN.get(p.getUUID());
        if (w == null) return;
        // pin the body in place while down
        if (p.position().distanceToSqr(w.at()) > 0.25 && !w.annihilated())
            p.teleportTo(w.at().x, w.at().y, w.at().z);
        p.setDeltaMovement(Vec3.ZERO);
        if (p.level().getGameTime() >= w.until()) rise(p, w);
    }

    private static void endShoulder(ServerPlayer p) {
        SHOULDER.remove(p.getUUID());
        VaingloryNetwork.pose(p, "");
        VaingloryNetwork.held(p, 0);
        p.setInvisible(false);
        if (Cinema.isPlaying(p)) Cinema.stop(p);
    }

    /** The window closes unanswered: rise near where the body fell, or at spawn if below the world. */
    private static void rise(ServerPlayer p, Window w) {
        // The window is removed first so the rise cannot run twice.
        DOWN.remove(p.getUUID());
        ServerLevel level = p.serverLevel();
        neverHappened(p, w);
        // Witnesses are gathered at the fall point before the corpse is removed and the player is
        // moved.
        List<ServerPlayer> saw = Narrator.witnesses(p, w.at());
        removeCorpse(level, w);
        // An unmade body searches for a landing with the wider arguments 8 and 16; a corpse uses 3
        // and 6.
        Vec3 shore = w.annihilated()
                ? Teleports.landing(level, w.at(), 8, 16, p.getRandom())
                : Teleports.landing(level, w.at(), 3, 6, p.getRandom());
        Vec3 to = shore != null ? shore : w.at();
        // Below the minimum build height, the spawn point replaces any landing spot found.
        Teleports.Spawn home = w.at().y < level.getMinBuildHeight() ? Teleports.spawnOf(p) : null;
        if (home != null) to = home.pos();
        VaingloryNetwork.flock(p, w.at(), to);
        // A spawn point in another level needs a cross-level send rather than a plain teleport.
        if (home != null && home.level() != level) Teleports.send(p, home.level(), to);
        else p.teleportTo(to.x, to.y, to.z);
        p.setInvisible(false);
        unhurt(p);
        // Brief protection after landing; longer when no landing spot was found.
        int grace = shore != null ? 200 : 600;
        p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, grace, 0, false, false));
        p.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, grace, 0, false, false));
        VaingloryNetwork.held(p, 0);
        Narrator.say(p, Component.translatable(w.annihilated()
                ? "death.reauthvainglory.never_there" : "death.reauthvainglory.never_happened",
                VNames.of(p)), to);
        // witnesses are reminded of what they saw before
        Narrator.remember(saw, Component.translatable(w.annihilated()
                ? "death.reauthvainglory.before.unmade" : "death.reauthvainglory.before.dead",
                VNames.of(p)));
    }

    /** Undo the attacker's deeds since just before the death. */
    private static void neverHappened(ServerPlayer p, Window w) {
        if (w.attacker() == null) return;
        // Undoing starts 10 ticks before the death, so the attacker's deeds just before the
        // killing blow are also undone.
        Deeds.undoSince(p.server, w.attacker(), w.diedAt() - 10);
    }

    /** Restores health, air and fall distance, puts out fire and removes harmful effects. */
    private static void unhurt(ServerPlayer p) {
        p.setHealth(p.getMaxHealth());
        p.clearFire();
        p.setAirSupply(p.getMaxAirSupply());
        p.resetFallDistance();
        // Effects are collected first and removed afterwards, because removing them while
        // iterating the active set would fail.
        List<Holder<MobEffect>> bad = new ArrayList<>();
        for (MobEffectInstance e : p.getActiveEffects())
            if (e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) bad.add(e.getEffect());
        bad.forEach(p::removeEffect);
    }

    /** Discards the window's corpse, if it has one. */
    private static void removeCorpse(ServerLevel level, Window w) {
        // The corpse is looked up by id; if it is gone or the id now belongs to something else,
        // nothing is discarded.
        if (w.corpse() >= 0 && level.getEntity(w.corpse()) instanceof VaingloryCorpse c) c.discard();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            Window w = DOWN.get(p.getUUID());
            // Logging out while down rises the player at once, so the attacker's deeds are undone
            // and the window is closed.
            if (w != null) rise(p, w);
            if (SHOULDER.containsKey(p.getUUID())) endShoulder(p);
            LAST_HIT.remove(p.getUUID());
        }
    }

    // ── trial ─────────────────────────────────────────────────────────────────

    public static void test(ServerPlayer p, String how, Entity attacker) {
        ServerLevel level = p.serverLevel();
        long now = level.getGameTime();
        boolean annihilated = how.equals("annihilate");
        // This opens a window like onDeath, but skips the thread check, the rise count and unhurt.
        // Any mode other than "annihilate" leaves a corpse.
        int ticks = annihilated ? 20
                : VaingloryConfig.get(VaingloryConfig.CORPSE_TICKS, 60);
        int corpse = -1;
        if (annihilated) VaingloryNetwork.unmade(p);
        else {
            VaingloryCorpse body = new VaingloryCorpse(VaingloryMod.CORPSE.get(), level);
            body.setup(p, ticks + 5);
            level.addFreshEntity(body);
            corpse = body.getId();
        }
        p.setInvisible(true);
        VaingloryNetwork.held(p, ticks);
        DOWN.put(p.getUUID(), new Window(now + ticks,
                attacker == null ? null : attacker.getUUID(), corpse, p.position(), annihilated, now));
        // "shoulder" presses rewrite at once, which needs a living attacker within 32 blocks.
        if (how.equals("shoulder")) rewritePressed(p);
    }
}
