package com.alvevo.vainglory;

import com.alvevo.authcore.api.FreeUse;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.vainglory.facts.Cast;
import com.alvevo.vainglory.facts.Fact;
import com.alvevo.vainglory.facts.Facts;
import com.alvevo.vainglory.facts.Options;
import com.alvevo.vainglory.facts.Picks;
import com.alvevo.vainglory.story.Chapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** True rewriting: resolves the target, waits for an option knot when one is needed, then performs. */
public final class Rewrites {

    private Rewrites() {}

    /** Where an utterance came from. */
    public enum Source {
        QUICK,
        KNOT,
        KEY,
        COMMAND, // neither cooled nor priced
        TEST     // neither cooled nor priced
    }

    /** What came of an attempt. */
    public enum Result { DONE, NOTHING, FAILED, COOLING, NO_THREAD, NOT_BEARER, UNKNOWN, ASKED }

    /** An open choice: which utterance, on whom or where, when it was asked for, and the answers so far. */
    private record Picking(ResourceLocation fact, UUID on, boolean area, long at,
                           List<String> steps, String got) {}

    /**
     * At most one open choice per player. A new cast that asks replaces the old one, and picked()
     * removes the entry before reading it.
     */
    private static final Map<UUID, Picking> PICKING = new HashMap<>();
    public static boolean noCooldowns;
    public static String lastWitnesses = "";

    /**
     * Cast a fact. When the fact needs choices, a prompt is opened first and the fact
     * is performed once every step has been answered.
     */
    public static Result cast(ServerPlayer caster, ResourceLocation fact, boolean areaKnot,
                              Entity knotTarget, String knotOption, Source source) {
        // Command and test casts skip the bearer check, the cooldown, the thread check and the
        // cost.
        boolean free = source == Source.COMMAND || source == Source.TEST; // the book cools nothing
        if (!free && !VaingloryAuthority.is(caster)) return Result.NOT_BEARER;
        Fact f = Facts.get(fact);
        if (f == null) { bar(caster, Component.translatable("rewrite.reauthvainglory.unknown", String.valueOf(fact))); return Result.UNKNOWN; }

        long now = caster.level().getGameTime();
        // Cooldowns switched off globally or for this player's moves.
        boolean ready = noCooldowns || FreeUse.moves(caster);
        if (!ready && !free && now < VData.factReady(caster, f.id())) {
            bar(caster, Component.translatable("rewrite.reauthvainglory.cooling",
                Component.translatable(f.nameKey()), String.format("%.1f", (VData.factReady(caster, f.id()) - now) / 20.0)));
            return Result.COOLING;
        }
        double thread = VData.thread(caster);
        // Story facts may still be cast with no thread left.
        if (!free && thread <= 0 && f.category() != Fact.Category.STORY) {
            bar(caster, Component.translatable("rewrite.reauthvainglory.no_thread")); return Result.NO_THREAD;
        }
        // A fact with a stored setting uses it when no argument was given.
        if (Fact.setting(f.argument()) && (knotOption == null || knotOption.isBlank())) knotOption = VData.setting(caster, f.id());
        Cast ct = resolve(caster, f, areaKnot, knotTarget, knotOption);
        if (ct == null) {
            bar(caster, Component.translatable(f.touch() ? "rewrite.reauthvainglory.touch" : "rewrite.reauthvainglory.no_target",
                Component.translatable(f.nameKey())));
            return Result.FAILED;
        }

        // Facts that need choices ask them step by step and only apply after the last answer.
        // A cast that already carries its argument skips the questions.
        List<String> asked = ct.hasArgument() ? List.of() : Picks.steps(f, caster, ct);
        if (!asked.isEmpty()) {
            // Only the first target of a single-target cast is remembered. An area cast stores no
            // entity and gathers its targets again when the last answer arrives.
            Entity named = !ct.area() && !ct.targets().isEmpty() ? ct.targets().get(0) : null;
            PICKING.put(caster.getUUID(), new Picking(f.id(), named == null ? null : named.getUUID(),
                ct.area(), now, asked, ""));
            Picks.open(caster, asked.get(0));
            return Result.ASKED;
        }

        // Witnesses are gathered before the fact applies.
        List<ServerPlayer> near = Narrator.witnesses(caster, ct.at());

        // More than one target reads as "everyone". No target names the caster.
        Component targetName = ct.targets().size() > 1 ? Component.translatable("rewrite.reauthvainglory.everyone")
            : VNames.of(ct.targets().isEmpty() ? caster : ct.targets().get(0));
        boolean applied = false; Component before = null; String fail = null;
        // The cast counts as applied if any target succeeds. The text comes from the first
        // success, and the failure key from the first failure.
        if (ct.targets().isEmpty()) { // no targets: the fact applies to the world
            Fact.Outcome out = run(f, ct, null);
            applied = out.ok(); before = out.before(); fail = out.failKey();
        } else {
            for (Entity t : ct.targets()) {
                Fact.Outcome out = run(f, ct, t);
                if (out.ok()) { applied = true; if (before == null) before = out.before(); }
                else if (fail == null) fail = out.failKey();
            }
        }
        if (!applied) {
            if (fail != null) bar(caster, Component.translatable(fail, Component.translatable(f.nameKey())));
            // A failure key ending in ".nothing" counts as NOTHING; nothing is spent either way.
            return fail != null && !fail.endsWith(".nothing") ? Result.FAILED : Result.NOTHING;
        }

        if (!free) { // command and test casts neither cool nor cost
            // The cooldown scales with the thread tier and the fact's factor; free use skips the cooldown but still costs thread.
            int cd = (int) Math.round(f.cooldown() * cooldownScale(thread) * Facts.cooldownFactor(f));
            // With cooldowns off, nothing is stored, but the thread below is still spent.
            if (!ready) VData.setFactReady(caster, f.id(), now + cd, cd);
            // The scale uses thread as read before the fact applied. For example, cost 10 at 80
            // thread gives 10 * 3.0 = 30 spent, with the other factors at 1.
            VData.addThread(caster, -f.cost() * costScale(thread) * Facts.costFactor(f) * Options.factor(caster, f.id()));
        }

        if (VaingloryConfig.get(VaingloryConfig.NARRATION, true)) Narrator.say(caster, Component.translatable(f.sentence(), targetName), ct.at());
        if (before == null) before = Component.translatable(f.beforeKey(), targetName);
        if (VaingloryConfig.get(VaingloryConfig.WITNESSES, true)) Narrator.remember(near, before);
        // Names of the witnesses, for inspection.
        lastWitnesses = near.isEmpty() ? "-" : String.join(", ",
            near.stream().map(p -> p.getGameProfile().getName()).toList());

        // The sound at the cast point.
        caster.level().playSound(null, BlockPos.containing(ct.at()), f.big() ? VaingloryMod.REWRITE_BIG.get() : VaingloryMod.REWRITE.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
        VaingloryNetwork.rewriteFx(caster, ct.at(), f.big(), f.category().ordinal());
        VaingloryNetwork.pose(caster, f.touch() ? "vainglory_touch_head"
            : f.id().getPath().equals("already_there") ? "vainglory_hand_out" : "vainglory_narrate");

        // A scene already playing is not interrupted. A missing scene is only logged, because the
        // fact has already applied and been paid for.
        if (f.big() && VaingloryConfig.get(VaingloryConfig.BIG_SCENE, true) && !Cinema.isPlaying(caster)) {
            try { Cinema.play(caster, "reauthvainglory:vainglory_rewrite_big", null); }
            catch (IllegalArgumentException missing) { VaingloryMod.LOGGER.warn("[Vainglory] {}", missing.getMessage()); }
        }
        Chapters.onRewrite(caster, f, ct);
        VaingloryNetwork.state(caster);
        return Result.DONE;
    }

    /** An answer came in: store it and ask the next step, or perform the fact once every step is answered. */
    public static void picked(ServerPlayer caster, String option) {
        // The entry is removed first, so a blank answer or one older than 1200 ticks (60 seconds)
        // closes the prompt.
        Picking pk = PICKING.remove(caster.getUUID());
        if (pk == null || option == null || option.isBlank()
            || caster.level().getGameTime() - pk.at() > 1200L) return;
        // Answers are joined with '|'; open the next step while any remain.
        String got = pk.got().isEmpty() ? option : pk.got() + "|" + option;
        // For example, got "a|b" counts 2 answers. With 3 steps, step index 2 opens next.
        int answered = got.split("\\|").length;
        if (answered < pk.steps().size()) {
            PICKING.put(caster.getUUID(), new Picking(pk.fact(), pk.on(), pk.area(), pk.at(), pk.steps(), got));
            Picks.open(caster, pk.steps().get(answered));
            return;
        }
        // The joined answers become the cast's argument, so the fact receives every step at once.
        option = got;
        // The named entity is looked up only in the caster's current level.
        Entity on = pk.on() == null ? null : caster.serverLevel().getEntity(pk.on());
        // Only a single-target prompt needs its entity still present and alive. Area and
        // target-less prompts go ahead.
        if (!pk.area() && pk.on() != null && (on == null || !on.isAlive())) {
            bar(caster, Component.translatable("rewrite.reauthvainglory.no_target", Component.translatable(Facts.get(pk.fact()).nameKey())));
            return;
        }
        // Casting as KNOT runs the bearer, cooldown and thread checks again at answer time, and
        // the cost is charged then. A queued entry is cleared only when it is for this same fact.
        if (cast(caster, pk.fact(), pk.area(), on, option, Source.KNOT) == Result.DONE) {
            VData.Queued q = VData.queued(caster);
            if (q != null && q.fact().equals(pk.fact())) VData.setQueued(caster, null);
            VaingloryNetwork.state(caster);
        }
    }

    /** Apply the fact to one target (or to none), refusing closed targets and catching failures. */
    private static Fact.Outcome run(Fact f, Cast ct, Entity target) {
        // Multiplayer rules may refuse the target.
        if (!VaingloryMultiplayer.mayTarget(ct.caster(), f, target)) return Fact.Outcome.fail("rewrite.reauthvainglory.closed");
        Options.telling(f.id(), ct.caster());
        try {
            // Only RuntimeExceptions are caught; Errors still propagate.
            return f.apply().run(ct, target);
        } catch (RuntimeException broken) {
            // A broken fact refuses the cast instead of crashing the server; the stack goes to the log.
            VaingloryMod.LOGGER.error("[Vainglory] fact {} failed", f.id(), broken);
            return Fact.Outcome.fail("rewrite.reauthvainglory.broken");
        }
    }

    /** Much thread shortens the cooldown, little thread lengthens it; low thread also raises the cost. */
    public static double cooldownScale(double thread) { return thread >= 750 ? 0.7 : thread < 250 ? 1.5 : 1.0; }
    /**
     * Below 100 the cost triples, from 100 to 249 it doubles, and from 250 up it is unchanged.
     */
    public static double costScale(double thread)     { return thread < 100 ? 3.0 : thread < 250 ? 2.0 : 1.0; }

    /** Where the utterance lands and who it reaches. */
    static Cast resolve(ServerPlayer caster, Fact f, boolean areaKnot, Entity explicit, String option) {
        // Touch reach comes from the config (default 3). Other facts reach 24 blocks.
        double reach = f.touch() ? VaingloryConfig.get(VaingloryConfig.TOUCH_RANGE, 3.0) : 24.0;
        // An explicit target bypasses the ray. Its distance is only checked later, and only for
        // touch facts.
        Entity look = explicit != null ? explicit : lookEntity(caster, reach);

        // The point at which effects land: entity in sight, else the block you are looking at (even at a distance), else the caster.
        HitResult lookBlock = caster.pick(24.0, 1.0F, false);
        BlockPos block = lookBlock instanceof BlockHitResult bh && lookBlock.getType() == HitResult.Type.BLOCK ? bh.getBlockPos() : null;
        Vec3 at = look != null ? look.position() : block != null ? Vec3.atCenterOf(block) : caster.position();

        List<Entity> targets = new ArrayList<>();
        String arg = option == null ? "" : option;
        // World facts ignore the area flag and any entity, and land at the caster.
        if (f.takes(Fact.Target.WORLD)) return new Cast(caster, caster.serverLevel(), caster.position(), block, targets, false, arg);

        if (areaKnot && f.takes(Fact.Target.AREA)) { // area: every living entity around the caster
            // The box is a cube, so the distance filter trims it to a sphere of radius r. The
            // caster is excluded here.
            double r = VaingloryConfig.get(VaingloryConfig.AREA_RADIUS, 6);
            for (Entity e : caster.serverLevel().getEntities(caster, caster.getBoundingBox().inflate(r),
                    e -> e instanceof LivingEntity && e.isAlive() && !e.isSpectator() && e.distanceToSqr(caster) <= r * r)) {
                targets.add(e);
            }
            // The caster goes first when the fact may also act on itself.
            if (f.takes(Fact.Target.SELF)) targets.add(0, caster);
            boolean groundMark = f.takes(Fact.Target.POINT) || f.takes(Fact.Target.BLOCK);
            // An area cast marks the look point only for facts that take a point or block.
            // Otherwise it marks the caster.
            return new Cast(caster, caster.serverLevel(), groundMark ? at : caster.position(), block, targets, true, arg);
        }

        if (look != null && accepts(f, look)) {
            // Touch facts need the entity within reach.
            if (f.touch() && look.distanceTo(caster) > reach + look.getBbWidth()) return null;
            targets.add(look);
            return new Cast(caster, caster.serverLevel(), look.position(), block, targets, false, arg);
        }
        // Targeting of the look point (without entity).
        if ((f.takes(Fact.Target.POINT) || f.takes(Fact.Target.BLOCK)) && (look != null || block != null || f.takes(Fact.Target.SELF))) {
            return new Cast(caster, caster.serverLevel(), at, block, targets, false, arg);
        }
        // Facts that name something (item, effect, dimension…) need an argument or a pick.
        if (f.takes(Fact.Target.NAME) && (!arg.isBlank() || Fact.picked(f.argument()))) {
            return new Cast(caster, caster.serverLevel(), caster.position(), block, targets, false, arg);
        }
        if (f.takes(Fact.Target.SELF)) { targets.add(caster); return new Cast(caster, caster.serverLevel(), caster.position(), block, targets, false, arg); }
        // Nothing to act on.
        return null;
    }

    static boolean accepts(Fact f, Entity e) {
        // When players are not allowed as targets, that rule overrides every target kind, ANY
        // included.
        if (e instanceof Player && !VaingloryConfig.get(VaingloryConfig.PLAYERS_AS_TARGETS, true)) return false;
        if (f.takes(Fact.Target.ANY)) return true;
        if (f.takes(Fact.Target.PLAYER) && e instanceof Player) return true;
        if (f.takes(Fact.Target.MOB) && e instanceof Mob) return true;
        return f.takes(Fact.Target.LIVING) && e instanceof LivingEntity;
    }

    /** The entity in the line of sight (eye ray), within the given range. */
    public static Entity lookEntity(ServerPlayer p, double range) { return Aim.pick(p, range); }

    static void bar(ServerPlayer p, Component c) {
        // The component is copied so the caller's instance keeps its style. True sends it to the
        // action bar.
        p.displayClientMessage(c.copy().withStyle(ChatFormatting.GRAY), true);
    }
}
