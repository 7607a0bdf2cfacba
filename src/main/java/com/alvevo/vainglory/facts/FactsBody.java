/*
 * Registers eight body facts that restore or protect a target: food and health, rest, harmful
 * effects, fire, air, fall damage, slowness and curses. Each apply lambda returns NOTHING when
 * there is nothing to fix. When it acts it returns OK, or ok(before) with a message built from
 * state read before the change. Shared helpers apply the hot_meal aftertaste, strip harmful
 * effects and join effect names into a list. never_hurt_by_fall stores a per-UUID expiry in
 * NO_FALL, which fallRewritten checks and prunes; always_rested posts RestedEvent on the NeoForge
 * bus.
 */
package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Facts about the body. always_rested posts {@link RestedEvent} so that
 * other code can react to the rest it grants.
 */
public final class FactsBody {
    private FactsBody() {}

    /** Posted when always_rested takes effect on an entity. */
    public static class RestedEvent extends Event {
        private final LivingEntity entity;

        public RestedEvent(LivingEntity entity) {
            this.entity = entity;
        }

        public LivingEntity getEntity() { return entity; }
    }

    /** never_hurt_by_fall grants. Key uuid, value game time of expiry. */
    static final Map<UUID, Long> NO_FALL = new HashMap<>();

    static void register() {
        // 1. hot_meal ------------------------------------------------------------
        Facts.fact("hot_meal", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.AREA).cooldown(600)
                .option("hunger", "4,10,20", new double[]{0.5, 1.0, 1.6}, 2)
                .option("heal", "0,3,6,10", new double[]{0.6, 1.0, 1.5, 2.2}, 1)
                .option("effect", "none,regeneration,absorption,strength,resistance,golden",
                        new double[]{1.0, 1.6, 1.8, 2.2, 2.2, 3.0}, 0)
                .option("level", "1,2,3", new double[]{1.0, 1.7, 2.8}, 0)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l)) return Fact.Outcome.NOTHING;
                    int hunger = Options.i("hunger", 20);
                    // The heal value is doubled into health points, so 3 becomes 6.
                    float heal = Options.i("heal", 3) * 2f;
                    String effect = Options.s("effect", "none");
                    // The level option counts from 1 while amplifiers count from 0, so level 2
                    // becomes amplifier 1; the max keeps the result from going negative.
                    int amp = Math.max(0, Options.i("level", 1) - 1);
                    if (l instanceof Player p) {
                        int food = p.getFoodData().getFoodLevel();
                        boolean hurt = heal > 0 && p.getHealth() < p.getMaxHealth();
                        // A player already fed to the hunger level, not hurt where healing
                        // applies, and given no aftertaste has nothing to gain.
                        if (food >= hunger && !hurt && effect.equals("none"))
                            return Fact.Outcome.NOTHING;
                        // Built before the food level changes, so the message shows the old value
                        // out of 20.
                        Component before = Component.translatable(
                                "fact.reauthvainglory.hot_meal.before.player",
                                VNames.of(p), food, 20);
                        // The max keeps a player who is fuller than the hunger level from losing
                        // food. Saturation is likewise raised to at least the hunger value.
                        p.getFoodData().setFoodLevel(Math.max(food, hunger));
                        p.getFoodData().setSaturation(
                                Math.max(p.getFoodData().getSaturationLevel(), hunger));
                        if (heal > 0) p.heal(heal);
                        aftertaste(p, effect, amp);
                        return Fact.Outcome.ok(before);
                    }
                    // Non-players have no food bar, so only missing health (with healing chosen)
                    // or a chosen effect makes the meal worth giving.
                    if ((heal <= 0 || l.getHealth() >= l.getMaxHealth())
                            && effect.equals("none")) {
                        return Fact.Outcome.NOTHING;
                    }
                    if (heal > 0) l.heal(heal);
                    aftertaste(l, effect, amp);
                    return Fact.Outcome.OK;
                });

        // 2. slept_well ----------------------------------------------------------
        Facts.fact("slept_well", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.PLAYER, Fact.Target.AREA).cooldown(2400)
                .apply((cast, t) -> {
                    if (!(t instanceof Player p)) return Fact.Outcome.NOTHING;
                    // TIME_SINCE_REST is read only from the server player's stats; any other
                    // Player counts as 0 awake ticks and qualifies only when tired.
                    int awake = p instanceof ServerPlayer sp
                            ? sp.getStats().getValue(Stats.CUSTOM.get(Stats.TIME_SINCE_REST)) : 0;
                    boolean tired = p.hasEffect(MobEffects.DIG_SLOWDOWN)
                            || p.hasEffect(MobEffects.WEAKNESS);
                    // 24000 ticks is one in-game day. For example, 50000 awake ticks pass the
                    // check, and the message reports 50000 / 24000 = 2 days.
                    if (awake < 24000 && !tired) return Fact.Outcome.NOTHING;
                    p.resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));
                    p.removeEffect(MobEffects.DIG_SLOWDOWN);
                    p.removeEffect(MobEffects.WEAKNESS);
                    p.getFoodData().setExhaustion(0);
                    return Fact.Outcome.ok(Component.translatable(
                            "fact.reauthvainglory.slept_well.before.days",
                            VNames.of(p), awake / 24000));
                });

        // 3. never_poisoned ------------------------------------------------------
        Facts.fact("never_poisoned", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.AREA).cooldown(900)
                .option("heal", "0,2,5", new double[]{1.0, 1.4, 2.0}, 0)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l)) return Fact.Outcome.NOTHING;
                    // Names are collected before clearHarmful runs, because the effects are gone
                    // afterwards.
                    List<Component> had = new ArrayList<>();
                    for (MobEffectInstance e : l.getActiveEffects()) {
                        if (e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                            had.add(e.getEffect().value().getDisplayName());
                    }
                    if (had.isEmpty()) return Fact.Outcome.NOTHING;
                    clearHarmful(l);
                    // A heal option of 2 restores 4 health points; 0 skips healing.
                    if (Options.i("heal", 0) > 0)
                        l.heal(Options.i("heal", 0) * 2f);
                    return Fact.Outcome.ok(Component.translatable(
                            "fact.reauthvainglory.never_poisoned.before.list",
                            VNames.of(l), join(had)));
                });

        // 4. never_caught_fire ---------------------------------------------------
        Facts.fact("never_caught_fire", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.AREA).cooldown(200)
                .option("protection", "0,30,120,300", new double[]{1.0, 1.5, 2.2, 3.5}, 0)
                .apply((cast, t) -> {
                    int keep = Options.i("protection", 0);
                    // When protection is chosen, the fact still runs on a target that is not
                    // burning, so it can grant the resistance.
                    if (t == null || (t.getRemainingFireTicks() <= 0 && keep == 0))
                        return Fact.Outcome.NOTHING;
                    t.clearFire();
                    // protection is given in seconds and turned into ticks, so 30 gives 600 ticks
                    // of Fire Resistance. Entities that are not living are only extinguished.
                    if (keep > 0 && t instanceof LivingEntity l)
                        l.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,
                                keep * 20, 0));
                    return Fact.Outcome.OK;
                });

        // 5. caught_breath -------------------------------------------------------
        Facts.fact("caught_breath", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.AREA).cooldown(200)
                .option("protection", "0,30,120,300", new double[]{1.0, 1.5, 2.2, 3.5}, 0)
                .apply((cast, t) -> {
                    int keep = Options.i("protection", 0);
                    // Same pattern as never_caught_fire: full air with no protection chosen means
                    // there is nothing to do.
                    if (t == null || (t.getAirSupply() >= t.getMaxAirSupply() && keep == 0))
                        return Fact.Outcome.NOTHING;
                    t.setAirSupply(t.getMaxAirSupply());
                    if (keep > 0 && t instanceof LivingEntity l)
                        l.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING,
                                keep * 20, 0));
                    return Fact.Outcome.OK;
                });

        // 6. never_hurt_by_fall --------------------------------------------------
        // Wipes the accumulated fall distance and records a grace window that
        // fallRewritten() reports on
        Facts.fact("never_hurt_by_fall", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.AREA).cooldown(200)
                .option("seconds", "5,15,30", new double[]{1.0, 1.6, 2.4}, 0)
                .apply((cast, t) -> {
                    if (t == null) return Fact.Outcome.NOTHING;
                    int window = Options.i("seconds", 5);
                    // The target counts as falling after more than 2 blocks of fall distance, or
                    // while airborne and moving down faster than 0.5 per tick.
                    boolean falling = t.fallDistance > 2 || (!t.onGround()
                            && t.getDeltaMovement().y < -0.5);
                    // Only the 5-second window needs an actual fall; a 15 or 30 second window can
                    // be granted in advance.
                    if (!falling && window <= 5) return Fact.Outcome.NOTHING;
                    // Built before resetFallDistance, so it reports the distance that gets wiped,
                    // rounded to whole blocks.
                    Component before = Component.translatable(
                            "fact.reauthvainglory.never_hurt_by_fall.before.blocks",
                            VNames.of(t), Math.round(t.fallDistance));
                    t.resetFallDistance();
                    // Expiry is the current game time plus seconds × 20; 15 seconds at time 1000
                    // gives 1300.
                    NO_FALL.put(t.getUUID(), cast.level().getGameTime() + window * 20L);
                    return Fact.Outcome.ok(before);
                });

        // 7. always_rested -------------------------------------------------------
        Facts.fact("always_rested", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.AREA).cooldown(1200)
                .option("speed", "0,1,2", new double[]{1.0, 1.6, 2.4}, 0)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l)) return Fact.Outcome.NOTHING;
                    // Only players have exhaustion to clear.
                    if (l instanceof Player p) p.getFoodData().setExhaustion(0);
                    l.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                    // A speed option of 1 gives Speed at amplifier 0 and 2 gives amplifier 1, each
                    // for 1200 ticks; 0 adds nothing.
                    if (Options.i("speed", 0) > 0)
                        l.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
                                1200, Options.i("speed", 0) - 1));
                    // Posted after the changes, so listeners see the rested state. The fact
                    // reports OK even if the target needed no rest.
                    NeoForge.EVENT_BUS.post(
                            new RestedEvent(l));
                    return Fact.Outcome.OK;
                });

        // 8. never_cursed --------------------------------------------------------
        Facts.fact("never_cursed", Fact.Category.BODY)
                .on(Fact.Target.SELF, Fact.Target.LIVING)
                .cooldown(6000)
                .option("curses", "one,all", new double[]{1.0, 2.5}, 0)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l)) return Fact.Outcome.NOTHING;
                    // In all mode, Bad Omen is removed first and its result is held in omen.
                    // clearHarmful sits on the left of the OR, so both removals always run.
                    if (Options.s("curses", "one").equals("all")) {
                        boolean omen = l.removeEffect(MobEffects.BAD_OMEN);
                        return clearHarmful(l) || omen ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                    }
                    // In one mode, Bad Omen is taken first if present. Otherwise the
                    // longest-running effect that is not beneficial is picked: Poison for 200
                    // ticks and Slowness for 600 gives Slowness.
                    MobEffectInstance worst = l.getEffect(MobEffects.BAD_OMEN);
                    if (worst == null) {
                        for (MobEffectInstance e : l.getActiveEffects()) {
                            if (e.getEffect().value().getCategory() != MobEffectCategory.BENEFICIAL
                                    && (worst == null || e.getDuration() > worst.getDuration()))
                                worst = e;
                        }
                    }
                    if (worst == null) return Fact.Outcome.NOTHING;
                    // Captured before removal so the message can still name the effect.
                    Component before = Component.translatable(
                            "fact.reauthvainglory.never_cursed.before.effect",
                            VNames.of(l), worst.getEffect().value().getDisplayName());
                    l.removeEffect(worst.getEffect());
                    return Fact.Outcome.ok(before);
                });
    }

    /** The hot_meal aftertaste, scaled by the amplifier. */
    static void aftertaste(LivingEntity l, String effect, int amp) {
        // ticks is the base length for most effects: amp 1 gives 2400 ticks, and Absorption lasts
        // twice that.
        int ticks = 1200 * (amp + 1);
        switch (effect) {
            case "regeneration" -> l.addEffect(new MobEffectInstance(
                    MobEffects.REGENERATION, 400 * (amp + 1), amp));
            case "absorption" -> l.addEffect(new MobEffectInstance(
                    MobEffects.ABSORPTION, ticks * 2, amp));
            case "strength" -> l.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_BOOST, ticks, amp));
            case "resistance" -> l.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_RESISTANCE, ticks, amp));
            case "golden" -> {
                // golden pairs a short Regeneration, one amplifier higher than amp, with the same
                // Absorption; amp 0 gives 100 ticks at amplifier 1.
                l.addEffect(new MobEffectInstance(MobEffects.REGENERATION,
                        100 * (amp + 1), amp + 1));
                l.addEffect(new MobEffectInstance(MobEffects.ABSORPTION,
                        ticks * 2, amp));
            }
            // none, or any name not listed, adds no effect.
            default -> { }
        }
    }

    /** Removes every harmful effect; true if anything was removed. */
    static boolean clearHarmful(LivingEntity l) {
        // Holders are gathered first and removed afterwards, because removing inside the loop
        // would change the collection being iterated.
        List<Holder<MobEffect>> bad = new ArrayList<>();
        for (MobEffectInstance e : l.getActiveEffects()) {
            if (e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                bad.add(e.getEffect());
        }
        for (Holder<MobEffect> e : bad) l.removeEffect(e);
        return !bad.isEmpty();
    }

    /**
     * Joins names into a readable list: one gives A, two give A & B, and three give A, B & C. An
     * empty list gives an empty component.
     */
    static Component join(List<Component> parts) {
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) out.append(Component.literal(i == parts.size() - 1 ? " & " : ", "));
            out.append(parts.get(i));
        }
        return out;
    }

    /** True while this entity's fall damage is negated. */
    public static boolean fallRewritten(Entity e) {
        Long until = NO_FALL.get(e.getUUID());
        if (until == null) return false;
        // Expired entries are removed on lookup. A game time equal to the expiry still counts as
        // protected.
        if (until < e.level().getGameTime()) { NO_FALL.remove(e.getUUID()); return false; }
        return true;
    }
}
