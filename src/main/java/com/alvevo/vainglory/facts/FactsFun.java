/*
 * Registers six playful facts. They launch a ring of fireworks and give cake, tame animals and
 * horses to the caster, and drop mob anger. They also wipe negative villager gossip about a
 * player, wake sleepers and put targets to bed. Each apply lambda returns OK when something
 * changed and NOTHING when nothing applied. fell_asleep returns a failure key when no bed is near
 * or sleeping is refused.
 */
package com.alvevo.vainglory.facts;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.AABB;

/** Six fun facts. */
final class FactsFun {
    private FactsFun() {}

    static void register() {
        // 1. birthday ------------------------------------------------------------
        Facts.fact("birthday", Fact.Category.FUN)
                .on(Fact.Target.PLAYER, Fact.Target.SELF, Fact.Target.LIVING)
                .cooldown(72000)
                .option("fireworks", "3,6,12", new double[]{1.0, 1.5, 2.5}, 0)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l)) return Fact.Outcome.NOTHING;
                    // Rockets are spaced evenly on a 1.5-block circle around the target; with 3,
                    // the angles are 0, 120 and 240 degrees.
                    int many = Options.i("fireworks", 3);
                    for (int i = 0; i < many; i++) {
                        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
                        // Each rocket has flight duration 1 and one explosion. Its shape
                        // alternates between ids 0 and 1 by index, with three fixed colours, no
                        // fade colours, no trail and twinkle on.
                        rocket.set(DataComponents.FIREWORKS, new Fireworks(1, List.of(
                                new FireworkExplosion(
                                        FireworkExplosion.Shape.byId(i % 2),
                                        IntList.of(0xFFF2C0, 0xBFE6FF, 0xFFFFFF),
                                        IntList.of(), false, true))));
                        double a = i * Math.PI * 2 / many;
                        cast.level().addFreshEntity(new FireworkRocketEntity(
                                cast.level(), l.getX() + Math.cos(a) * 1.5,
                                l.getY() + 0.5, l.getZ() + Math.sin(a) * 1.5, rocket));
                    }
                    if (l instanceof Player p) {
                        ItemStack cake = new ItemStack(Items.CAKE);
                        // The cake goes into the inventory when there is room; otherwise it is
                        // dropped at the player.
                        if (!p.getInventory().add(cake)) p.drop(cake, false);
                    }
                    return Fact.Outcome.OK;
                });

        // 2. always_tamed --------------------------------------------------------
        Facts.fact("always_tamed", Fact.Category.FUN)
                .on(Fact.Target.MOB, Fact.Target.LIVING)
                .cooldown(2400)
                .apply((cast, t) -> {
                    if (t instanceof TamableAnimal a && !a.isTame()) {
                        a.tame(cast.caster());
                        // Tamed animals are not left ordered to sit.
                        a.setOrderedToSit(false);
                        return Fact.Outcome.OK;
                    }
                    // Horses keep their own tame state; tameWithName ties the horse to the caster.
                    // Any other target, or one already tamed, yields NOTHING.
                    if (t instanceof AbstractHorse h && !h.isTamed()) {
                        h.tameWithName(cast.caster());
                        return Fact.Outcome.OK;
                    }
                    return Fact.Outcome.NOTHING;
                });

        // 3. calmed_down ---------------------------------------------------------
        // Aimed at another entity, only what stands at it is calmed; otherwise
        // every angry mob within the radius around the caster
        Facts.fact("calmed_down", Fact.Category.FUN)
                .on(Fact.Target.AREA, Fact.Target.MOB, Fact.Target.LIVING, Fact.Target.SELF)
                .cooldown(600)
                .option("radius", "8,16,32", new double[]{1.0, 1.6, 2.4}, 0)
                .apply((cast, t) -> {
                    int n = 0;
                    // Aimed at another entity, the box is only 0.1 larger than that entity and
                    // picks up just that mob. A self or area cast uses the radius option around
                    // the caster, 8 by fallback.
                    AABB box = t != null && t != cast.caster()
                            ? t.getBoundingBox().inflate(0.1)
                            : cast.caster().getBoundingBox().inflate(
                                    Options.i("radius", 8));
                    for (Mob m : cast.level().getEntitiesOfClass(Mob.class, box)) {
                        boolean angry = false;
                        // A neutral mob counts as angry while it is angry now or still holds a
                        // persistent anger target.
                        if (m instanceof NeutralMob nm
                                && (nm.isAngry() || nm.getPersistentAngerTarget() != null)) {
                            nm.stopBeingAngry();
                            angry = true;
                        }
                        // Piglin anger lives in brain memory, so both ANGRY_AT and ATTACK_TARGET
                        // are erased.
                        if (m instanceof AbstractPiglin
                                && m.getBrain().hasMemoryValue(
                                MemoryModuleType.ANGRY_AT)) {
                            m.getBrain().eraseMemory(
                                    MemoryModuleType.ANGRY_AT);
                            m.getBrain().eraseMemory(
                                    MemoryModuleType.ATTACK_TARGET);
                            angry = true;
                        }
                        // Only mobs found angry lose their target and are counted, and n decides
                        // between OK and NOTHING.
                        if (angry) { m.setTarget(null); n++; }
                    }
                    return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                });

        // 4. village_never_knew --------------------------------------------------
        // Erase the player's negative gossip from every villager in range
        Facts.fact("village_never_knew", Fact.Category.FUN)
                .on(Fact.Target.SELF, Fact.Target.PLAYER).cooldown(6000)
                .option("radius", "48,96,160", new double[]{1.0, 1.7, 2.6}, 0)
                .apply((cast, t) -> {
                    // A player target has its gossip cleared; any other target falls back to the
                    // caster.
                    Player who = t instanceof Player p ? p : cast.caster();
                    int n = 0;
                    for (Villager v : cast.level().getEntitiesOfClass(Villager.class,
                            who.getBoundingBox().inflate(Options.i("radius", 48)))) {
                        // Both negative gossip kinds about that UUID are dropped, while positive
                        // gossip stays.
                        v.getGossips().remove(who.getUUID(),
                                GossipType.MAJOR_NEGATIVE);
                        v.getGossips().remove(who.getUUID(),
                                GossipType.MINOR_NEGATIVE);
                        // Counts every villager in range whether or not it held gossip, so any
                        // villager nearby gives OK.
                        n++;
                    }
                    return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                });

        // 5. already_woke_up -----------------------------------------------------
        Facts.fact("already_woke_up", Fact.Category.FUN)
                .on(Fact.Target.PLAYER, Fact.Target.MOB, Fact.Target.LIVING, Fact.Target.AREA)
                .cooldown(600)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l) || !l.isSleeping())
                        return Fact.Outcome.NOTHING;
                    // Server players leave the bed through the player method; other entities just
                    // stop sleeping.
                    if (l instanceof ServerPlayer sp) sp.stopSleepInBed(true, true);
                    else l.stopSleeping();
                    return Fact.Outcome.OK;
                });

        // 6. fell_asleep ---------------------------------------------------------
        Facts.fact("fell_asleep", Fact.Category.FUN)
                .on(Fact.Target.PLAYER, Fact.Target.MOB, Fact.Target.LIVING, Fact.Target.SELF)
                .cooldown(600)
                .apply((cast, t) -> {
                    if (!(t instanceof LivingEntity l) || l.isSleeping())
                        return Fact.Outcome.NOTHING;
                    // The first bed found within 6 blocks across and 2 up or down
                    BlockPos bed = null;
                    // Scans 13 × 5 × 13 = 845 positions in iteration order, so the first bed found
                    // is not always the nearest.
                    for (BlockPos pos : BlockPos.betweenClosed(
                            l.blockPosition().offset(-6, -2, -6),
                            l.blockPosition().offset(6, 2, 6))) {
                        if (cast.level().getBlockState(pos).getBlock()
                                instanceof BedBlock) {
                            // betweenClosed hands out a reused mutable position, so it must be
                            // copied with immutable() before the loop moves on.
                            bed = pos.immutable();
                            break;
                        }
                    }
                    if (bed == null) return Fact.Outcome.fail("fact.reauthvainglory.fell_asleep.nobed");
                    if (l instanceof ServerPlayer sp) {
                        // A left value carries why the player could not sleep; a right value means
                        // sleeping began.
                        Either<Player.BedSleepingProblem, Unit> r = sp.startSleepInBed(bed);
                        return r.left().isPresent()
                                ? Fact.Outcome.fail("fact.reauthvainglory.fell_asleep.cannot")
                                : Fact.Outcome.OK;
                    }
                    // Villagers are put to bed directly; any other living target near a bed yields
                    // NOTHING.
                    if (l instanceof Villager) { l.startSleeping(bed); return Fact.Outcome.OK; }
                    return Fact.Outcome.NOTHING;
                });
    }
}
