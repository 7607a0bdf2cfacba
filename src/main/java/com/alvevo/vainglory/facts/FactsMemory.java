/*
 * Registers five memory abilities that work on a touched player or mob, recording most of their
 * effects through Minds together with an end time in game ticks. Durations in seconds come from
 * seconds(), shared by the first two abilities. Mobs also have their own target, brain memories or
 * home restriction cleared directly, and gives_memory_back asks Minds to undo what was recorded.
 */
package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.minds.Minds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * What others remember: players and mobs stop seeing the caster, mobs forget their target or
 * their places, players get a false memory planted, and {@code gives_memory_back} undoes it.
 */
final class FactsMemory {
  private FactsMemory() {}

  /**
   * Uses the "seconds" option when it is set, otherwise the configured EFFECT_SECONDS value, with
   * 60 as the default for both.
   */
  static int seconds() {
    return Options.has("seconds")
        ? Options.i("seconds", 60)
        : VaingloryConfig.get(VaingloryConfig.EFFECT_SECONDS, 60);
  }

  static void register() {
    Facts.fact("never_saw_you", Fact.Category.MEMORY).on(Fact.Target.LIVING, Fact.Target.PLAYER, Fact.Target.MOB).cooldown(900).touch()
        .option("seconds", "30,60,120,300", new double[] {0.6, 1.0, 1.7, 3.0}, 1)
        .apply((cast, t) -> {
          if (t == null || t == cast.caster()) return Fact.Outcome.NOTHING;
          // Seconds are turned into game ticks at 20 per second, so 60 seconds ends 1200 ticks
          // from now.
          long until = cast.level().getGameTime() + seconds() * 20L;
          // For a player, both the unseen state and the stolen record share the same end time.
          if (t instanceof ServerPlayer viewer) {
            Minds.unseen(viewer, cast.caster(), until);
            Minds.stole(viewer, cast.caster(), "never_saw_you", until);
            return Fact.Outcome.ok(Component.translatable("fact.reauthvainglory.never_saw_you.before.player",
                VNames.of(viewer), VNames.of(cast.caster())));
          }
          if (t instanceof Mob m) {
            // A mob's current target is cleared only when that target is the caster.
            if (m.getTarget() == cast.caster()) m.setTarget(null);
            Minds.ignore(m, cast.caster(), until);
            return Fact.Outcome.OK;
          }
          return Fact.Outcome.NOTHING;
        });

    Facts.fact("forgot_target", Fact.Category.MEMORY).on(Fact.Target.MOB, Fact.Target.LIVING).cooldown(300).touch()
        .option("seconds", "10,30,60", new double[] {1.0, 1.8, 3.0}, 0)
        .apply((cast, t) -> {
          if (!(t instanceof Mob m) || m.getTarget() == null) return Fact.Outcome.NOTHING;
          // The message is built before the target is cleared, because getTarget would return null
          // afterwards.
          Component before = Component.translatable("fact.reauthvainglory.forgot_target.before.who",
              VNames.of(m), VNames.of(m.getTarget()));
          Minds.ignore(m, m.getTarget(), cast.level().getGameTime() + seconds() * 20L);
          m.setTarget(null);
          // The brain's ATTACK_TARGET and ANGRY_AT memories are also erased, since setTarget alone
          // leaves them in place.
          m.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
          m.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
          return Fact.Outcome.ok(before);
        });

    Facts.fact("forgot_place", Fact.Category.MEMORY).on(Fact.Target.MOB, Fact.Target.LIVING).cooldown(1200).touch()
        .apply((cast, t) -> {
          if (t instanceof Villager v) {
            // release first, so the claimed workstations lose their claim, then let go
            Villager.POI_MEMORIES.keySet().forEach(v::releasePoi);
            v.getBrain().eraseMemory(MemoryModuleType.HOME);
            v.getBrain().eraseMemory(MemoryModuleType.JOB_SITE);
            v.getBrain().eraseMemory(MemoryModuleType.POTENTIAL_JOB_SITE);
            v.getBrain().eraseMemory(MemoryModuleType.MEETING_POINT);
            return Fact.Outcome.OK;
          }
          // Other mobs only lose their home restriction, and a mob without one gets NOTHING.
          if (t instanceof Mob m && m.hasRestriction()) {
            m.clearRestriction();
            return Fact.Outcome.OK;
          }
          return Fact.Outcome.NOTHING;
        });

    Facts.fact("remembers_never_happened", Fact.Category.MEMORY).on(Fact.Target.PLAYER).cooldown(1800).touch()
        .argument("words").option("minutes", "5,10,30", new double[] {0.7, 1.0, 2.0}, 1)
        .apply((cast, t) -> {
          if (!(t instanceof ServerPlayer victim) || victim == cast.caster()) return Fact.Outcome.NOTHING;
          // The place is the cast's block or else the caster's position, replaced by any block the
          // caster is looking at within 64 blocks.
          BlockPos place = cast.block() != null ? cast.block() : cast.caster().blockPosition();
          HitResult hit = cast.caster().pick(64.0, 1f, false);
          if (hit instanceof BlockHitResult b && hit.getType() == HitResult.Type.BLOCK) place = b.getBlockPos();
          // Minutes become ticks at 1200 each, so the default 10 gives 12000; with no argument,
          // the words are empty.
          Minds.implant(victim, cast.caster(), place, cast.hasArgument() ? cast.argument() : "", Options.i("minutes", 10) * 1200);
          return Fact.Outcome.OK;
        });

    Facts.fact("gives_memory_back", Fact.Category.MEMORY).on(Fact.Target.PLAYER, Fact.Target.MOB, Fact.Target.LIVING).cooldown(300).touch()
        .apply((cast, t) -> {
          if (t == null) return Fact.Outcome.NOTHING;
          // OK only when giveBack reports that it restored something.
          return Minds.giveBack(t, cast.caster()) ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
        });
  }
}
