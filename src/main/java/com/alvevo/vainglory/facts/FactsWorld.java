package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.Deeds;
import com.alvevo.vainglory.mixin.CreeperAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * The world. The group in the order it appears: the weather, the day, the
 * harvest, fire, fuses, projectiles, doors, blasts, seeds and flowing water.
 *
 * <p>{@code rain_stopped} only handles plain rain; a thunderstorm needs
 * {@code storm_passed}.
 */
final class FactsWorld {

    private FactsWorld() {}

    /**
     * Registers the group.
     */
    static void register() {

        Facts.fact("rain_stopped", Fact.Category.WORLD)
                .on(Fact.Target.WORLD)
                .cooldown(6000).big()
                .option("minutes", "5,10,20,40", new double[]{0.6, 1.0, 1.8, 3.0}, 1)
                .apply((cast, t) -> {
            ServerLevel l = cast.level();
            // Thunder is refused; no rain at all is simply nothing to do.
            if (!l.isRaining() || l.isThundering()) {
                // Thunder is checked here so that a storm fails with a message instead of passing
                // as plain rain.
                return l.isThundering()
                        ? Fact.Outcome.fail("fact.reauthvainglory.rain_stopped.storm")
                        : Fact.Outcome.NOTHING;
            }
            // The argument is clear-weather time in ticks, with no rain and no thunder. For
            // example, 10 minutes is 12000 ticks.
            l.setWeatherParameters(Options.i("minutes", 10) * 1200, 0, false, false);
            return Fact.Outcome.OK;
        });

        Facts.fact("storm_passed", Fact.Category.WORLD)
                .on(Fact.Target.WORLD)
                .cooldown(9000).big()
                .option("minutes", "5,10,20,40", new double[]{0.6, 1.0, 1.8, 3.0}, 1)
                .apply((cast, t) -> {
            ServerLevel l = cast.level();
            if (!l.isThundering()) return Fact.Outcome.NOTHING;
            // Clear skies for the chosen number of minutes.
            l.setWeatherParameters(Options.i("minutes", 10) * 1200, 0, false, false);
            return Fact.Outcome.OK;
        });

        // The hour is a day-time tick in the 24000-tick day, and setHour jumps to its next
        // occurrence.
        Facts.fact("already_night", Fact.Category.WORLD)
                .on(Fact.Target.WORLD)
                .cooldown(12000).big()
                .option("hour", "13000,18000,22500", new double[]{1.0, 1.0, 1.0}, 0)
                .apply((cast, t) -> setHour(cast.level(), Options.i("hour", 13000)));

        Facts.fact("already_day", Fact.Category.WORLD)
                .on(Fact.Target.WORLD)
                .cooldown(12000).big()
                .option("hour", "1000,6000,11000", new double[]{1.0, 1.0, 1.0}, 0)
                .apply((cast, t) -> setHour(cast.level(), Options.i("hour", 1000)));

        Facts.fact("harvest_ripe", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.BLOCK, Fact.Target.SELF)
                .cooldown(2400)
                .option("radius", "4,8,12", new double[]{1.0, 1.8, 3.0}, 0)
                .apply((cast, t) -> {
            // Ripen the crops about the point.
            int n = 0;
            // The scan box is 2r+1 blocks wide and 5 tall. For example, r=4 gives 9 by 5 by 9, or
            // 405 blocks.
            int r = Options.i("radius", 4);
            for (BlockPos pos : BlockPos.betweenClosed(
                    BlockPos.containing(cast.at()).offset(-r, -2, -r),
                    BlockPos.containing(cast.at()).offset(r, 2, r))) {
                BlockState s = cast.level().getBlockState(pos);
                BlockState ripe = ripe(s);
                // When a state is already ripe, ripe() gives back the same instance, so the
                // identity check skips it and it is not counted. Flag 2 sends the change to
                // clients without neighbour updates.
                if (ripe == null || ripe == s) continue;
                cast.level().setBlock(pos, ripe, 2);
                n++;
            }
            return n > 0 ? Fact.Outcome.ok(Component.translatable("fact.reauthvainglory.harvest_ripe.before.count", n)) : Fact.Outcome.NOTHING;
        });

        Facts.fact("fire_never_was", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.BLOCK, Fact.Target.SELF, Fact.Target.AREA)
                .cooldown(600)
                .option("radius", "8,16,24", new double[]{1.0, 1.8, 3.0}, 0)
                .apply((cast, t) -> {
            // Put out fire blocks and burning entities about the point.
            int n = 0;
            int r = Options.i("radius", 8);
            BlockPos c = BlockPos.containing(cast.at());
            // The vertical reach is half the radius, rounded down. For example, r=8 scans 4 blocks
            // up and 4 down.
            for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -r / 2, -r), c.offset(r, r / 2, r))) {
                if (!(cast.level().getBlockState(pos).getBlock() instanceof BaseFireBlock)) continue;
                cast.level().removeBlock(pos, false);
                n++;
            }
            // Entities are searched with the full radius on every axis, so the box is taller than
            // the block scan.
            for (Entity e : cast.level().getEntities((Entity) null, new AABB(c).inflate(r), Entity::isOnFire)) {
                e.clearFire();
                n++;
            }
            return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
        });

        Facts.fact("fuse_never_lit", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.SELF, Fact.Target.AREA)
                .cooldown(600)
                .option("radius", "8,16,24", new double[]{1.0, 1.6, 2.4}, 0)
                .apply((cast, t) -> {
            // Primed TNT turns back into TNT blocks where there is room, and
            // swelling creepers stand down.
            int n = 0;
            AABB box = new AABB(BlockPos.containing(cast.at()))
                    .inflate(Options.i("radius", 8));
            for (PrimedTnt tnt : cast.level().getEntitiesOfClass(PrimedTnt.class, box)) {
                BlockPos at = tnt.blockPosition();
                // The TNT block comes back only where the spot can be replaced, but the primed
                // entity is always removed and counted.
                if (cast.level().getBlockState(at).canBeReplaced()) {
                    cast.level().setBlockAndUpdate(at, Blocks.TNT.defaultBlockState());
                }
                tnt.discard();
                n++;
            }
            for (Creeper creeper : cast.level().getEntitiesOfClass(Creeper.class, box)) {
                // Only creepers that are swelling or ignited are touched. A negative swell
                // direction makes one shrink back, and clearing the target keeps it from
                // restarting at once; an ignited one is put out, or its tick swells it again.
                if (creeper.getSwellDir() <= 0 && !creeper.isIgnited()) continue;
                creeper.getEntityData().set(CreeperAccessor.reauthvainglory$ignited(), false);
                creeper.setSwellDir(-1);
                creeper.setTarget(null);
                n++;
            }
            return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
        });

        Facts.fact("arrow_never_shot", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.SELF, Fact.Target.AREA)
                .cooldown(300)
                .option("radius", "10,20,30", new double[]{1.0, 1.6, 2.4}, 0)
                .apply((cast, t) -> {
            // Remove in-flight projectiles. They never set off.
            int n = 0;
            for (Projectile p : cast.level().getEntitiesOfClass(Projectile.class,
                    new AABB(BlockPos.containing(cast.at())).inflate(Options.i("radius", 10)),
                    arrow -> arrow.getDeltaMovement().lengthSqr() > 0.0025)) {
                p.discard();
                n++;
            }
            return n > 0 ? Fact.Outcome.ok(Component.translatable("fact.reauthvainglory.arrow_never_shot.before.count", n)) : Fact.Outcome.NOTHING;
        });

        Facts.fact("door_open", Fact.Category.WORLD)
                .on(Fact.Target.BLOCK, Fact.Target.POINT, Fact.Target.AREA)
                .cooldown(40)
                .option("radius", "1,4,8", new double[]{1.0, 1.5, 2.2}, 0)
                .apply((cast, t) -> doors(cast, true));

        Facts.fact("door_closed", Fact.Category.WORLD)
                .on(Fact.Target.BLOCK, Fact.Target.POINT, Fact.Target.AREA)
                .cooldown(40)
                .option("radius", "1,4,8", new double[]{1.0, 1.5, 2.2}, 0)
                .apply((cast, t) -> doors(cast, false));

        Facts.fact("wall_never_fell", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.SELF, Fact.Target.AREA)
                .cooldown(2400).big()
                .option("radius", "12,24,48", new double[]{1.0, 1.6, 2.5}, 0)
                .option("seconds", "30,120,300", new double[]{1.0, 1.7, 2.8}, 0)
                .apply((cast, t) -> {
            // Undo the blasts near the point within the chosen number of seconds.
            Deeds.Undone u = Deeds.undoBlastsNear(cast.level().getServer(), cast.level().dimension(), cast.at(),
                    Options.i("radius", 12), Options.i("seconds", 30) * 20L);
            if (u.nothing()) return Fact.Outcome.NOTHING;
            // A count is shown when blocks came back, and otherwise a message that only the blast
            // was undone.
            return Fact.Outcome.ok(u.blocks() > 0
                    ? Component.translatable("fact.reauthvainglory.wall_never_fell.before.count", u.blocks())
                    : Component.translatable("fact.reauthvainglory.wall_never_fell.before.blast"));
        });

        Facts.fact("seed_planted", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.BLOCK, Fact.Target.SELF)
                .cooldown(400)
                .option("radius", "4,8,12", new double[]{1.0, 1.8, 3.0}, 0)
                .apply((cast, t) -> {
            // Plant the seeds in your main hand on bare farmland about you.
            ItemStack seeds = cast.caster().getMainHandItem();
            // Only a block item that places a crop or a stem counts as seeds.
            if (!(seeds.getItem() instanceof BlockItem bi) || !(bi.getBlock() instanceof CropBlock || bi.getBlock() instanceof StemBlock)) {
                return Fact.Outcome.fail("fact.reauthvainglory.seed_planted.no_seeds");
            }
            int n = 0;
            BlockPos c = BlockPos.containing(cast.at());
            int r = Options.i("radius", 4);
            for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -2, -r), c.offset(r, 2, r))) {
                // The scan stops once the stack runs out. In creative mode the stack never
                // shrinks, so every spot is planted.
                if (seeds.isEmpty()) break;
                if (cast.level().getBlockState(pos).getBlock() instanceof FarmBlock
                        && cast.level().isEmptyBlock(pos.above())) {
                    // New plants start from the default state, age 0.
                    cast.level().setBlockAndUpdate(pos.above(), bi.getBlock().defaultBlockState());
                    if (!cast.caster().getAbilities().instabuild) seeds.shrink(1);
                    n++;
                }
            }
            return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
        });

        Facts.fact("water_settled", Fact.Category.WORLD)
                .on(Fact.Target.POINT, Fact.Target.BLOCK, Fact.Target.SELF, Fact.Target.AREA)
                .cooldown(600)
                .option("radius", "6,12,18", new double[]{1.0, 1.8, 3.0}, 0)
                .apply((cast, t) -> {
            // Clear flowing liquid about the point; source blocks stay.
            int n = 0;
            int r = Options.i("radius", 6);
            BlockPos c = BlockPos.containing(cast.at());
            // The vertical reach is fixed at 4 up and 4 down, whatever the radius.
            for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -4, -r), c.offset(r, 4, r))) {
                BlockState s = cast.level().getBlockState(pos);
                FluidState f = s.getFluidState();
                // Source blocks stay. Fluid held inside a non-liquid block, such as a waterlogged
                // block, is skipped as well.
                if (f.isEmpty() || f.isSource() || !(s.getBlock() instanceof LiquidBlock)) continue;
                // Flag 2 sends the change to clients without neighbour updates.
                cast.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                n++;
            }
            return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
        });
    }

    /**
     * Set the time of day in the next instance of the given hour, in every
     * dimension that has a day.
     *
     * @param level the level it was cast from
     * @param hour  the hour to land in
     * @return the outcome
     */
    private static Fact.Outcome setHour(ServerLevel level, long hour) {
        // Dimensions with fixed time have no day to move, so the cast fails here.
        if (level.dimensionType().hasFixedTime()) {
            return Fact.Outcome.fail("fact.reauthvainglory.no_sky");
        }
        long day = level.getDayTime();
        // This finds the same hour in the current day. For example, day 30500 and hour 13000 give
        // 24000 + 13000 = 37000.
        long next = day - Math.floorMod(day, 24000L) + hour;
        // If that hour has already passed, the next day is used. For example, day 30500 and hour
        // 1000 give 25000, which is raised to 49000.
        if (next <= day) next += 24000L; // never move time backwards
        // Every dimension with a sky gets the same absolute time, and fixed-time ones are skipped.
        for (ServerLevel l : level.getServer().getAllLevels()) {
            if (l.dimensionType().hasFixedTime()) continue;
            l.setDayTime(next);
        }
        return Fact.Outcome.OK;
    }

    /**
     * The ripe version of a crop, or {@code null} for things that do not grow.
     *
     * <p>Ripeness is per crop: each plant type has its own age property and
     * maximum.
     *
     * @param s the candidate state
     * @return the same plant, ripe
     */
    private static BlockState ripe(BlockState s) {
        Block b = s.getBlock();
        if (b instanceof CropBlock crop) {
            // Each crop has its own maximum age. An already ripe crop returns s unchanged so the
            // caller can skip it.
            return crop.isMaxAge(s) ? s : crop.getStateForAge(crop.getMaxAge());
        }
        // These are the highest ages of each plant's age property.
        if (b instanceof StemBlock) return s.setValue(StemBlock.AGE, 7);
        if (b instanceof SweetBerryBushBlock) return s.setValue(SweetBerryBushBlock.AGE, 3);
        if (b instanceof CocoaBlock) return s.setValue(CocoaBlock.AGE, 2);
        if (b instanceof NetherWartBlock) return s.setValue(NetherWartBlock.AGE, 3);
        return null;
    }

    /**
     * Open or close the doors, trapdoors and fence gates about a point.
     *
     * <p>Without an area target it stops after the first one changed.
     *
     * @param cast the cast
     * @param open {@code true} to open, {@code false} to close
     * @return the outcome
     */
    private static Fact.Outcome doors(Cast cast, boolean open) {
        int n = 0;
        // A struck block is the center when there is one, and otherwise the point is used.
        BlockPos c = cast.block() != null ? cast.block() : BlockPos.containing(cast.at());
        // An area target always uses radius 4, and the option is read only when there is no area.
        int r = cast.area() ? 4 : Options.i("radius", 1);
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
            BlockState s = cast.level().getBlockState(pos);
            Block b = s.getBlock();
            if (b instanceof DoorBlock door) {
                if (s.getValue(DoorBlock.OPEN) != open) {
                    // DoorBlock.setOpen keeps both halves in step. When the scan reaches the other
                    // half, it already matches and is not counted again.
                    door.setOpen(cast.caster(), cast.level(), s, pos, open);
                    n++;
                }
            } else if (b instanceof TrapDoorBlock || b instanceof FenceGateBlock) {
                // The property check guards blocks that might lack OPEN.
                if (s.hasProperty(BlockStateProperties.OPEN)
                        && s.getValue(BlockStateProperties.OPEN) != open) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    cast.level().setBlock(pos, s.setValue(BlockStateProperties.OPEN, open), 3);
                    n++;
                }
            }
            // Without an area target the loop stops at the first change in scan order, which runs
            // from the low corner and is not the nearest to the center.
            if (!cast.area() && n > 0) break;
        }
        return n > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
    }
}
