package com.alvevo.vainglory;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Teleport helpers: mob origins, respawn places, moving entities and finding safe ground. */
@EventBusSubscriber(modid = "reauthvainglory")
public final class Teleports {

    // Tag key for a mob's origin, stored when it first joins a level.
    private static final String ORIGIN = "VgOrigin";

    private Teleports() {}

    /** Remember every mob's origin when it joins its dimension (once; survives saving). */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Origins are recorded on the server only.
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof ServerPlayer) return; // players have no origin
        if (!(event.getEntity() instanceof Mob)) return;
        var d = event.getEntity().getPersistentData();
        // Only the first join records an origin. Persistent data is saved with the entity, so
        // later joins and reloads keep that first position.
        if (d.contains(ORIGIN)) return;
        var o = new CompoundTag();
        // The dimension is stored so that origin() can refuse a position taken in another
        // dimension.
        o.putString("dim", event.getLevel().dimension().location().toString());
        o.putDouble("x", event.getEntity().getX());
        o.putDouble("y", event.getEntity().getY());
        o.putDouble("z", event.getEntity().getZ());
        d.put(ORIGIN, o);
    }

    /** A mob's natural origin in its own dimension (null if unknown). */
    public static Vec3 origin(Entity e) {
        // A missing tag reads as an empty compound, which yields null.
        var o = e.getPersistentData().getCompound(ORIGIN);
        if (o.isEmpty() || !o.getString("dim").equals(e.level().dimension().location().toString())) return null;
        return new Vec3(o.getDouble("x"), o.getDouble("y"), o.getDouble("z"));
    }

    /**
     * Where a player would respawn: their own bed, anchor or forced spawn if it is still valid,
     * otherwise the shared world spawn on its surface.
     */
    public static Spawn spawnOf(ServerPlayer p) {
        BlockPos respawn = p.getRespawnPosition(); // personal bed/anchor; null = world spawn
        // This is null when the respawn dimension is not loaded.
        ServerLevel level = p.server.getLevel(p.getRespawnDimension());
        if (respawn != null && level != null) {
            BlockState bs = level.getBlockState(respawn);
            Optional<Vec3> stand = Optional.empty();
            // An anchor needs charge unless the spawn is forced, and the dimension must allow
            // anchors.
            if (bs.getBlock() instanceof RespawnAnchorBlock && (p.isRespawnForced() || bs.getValue(RespawnAnchorBlock.CHARGE) > 0)
                    && RespawnAnchorBlock.canSetSpawn(level)) {
                stand = RespawnAnchorBlock.findStandUpPosition(EntityType.PLAYER, level, respawn);
            } else if (bs.getBlock() instanceof BedBlock && BedBlock.canSetSpawn(level)) {
                stand = BedBlock.findStandUpPosition(EntityType.PLAYER, level, respawn,
                    bs.getValue(BedBlock.FACING), p.getRespawnAngle());
            } else if (p.isRespawnForced() && bs.getBlock().isPossibleToRespawnInThis(bs)
                    && level.getBlockState(respawn.above()).getBlock().isPossibleToRespawnInThis(level.getBlockState(respawn.above()))) {
                stand = Optional.of(new Vec3(respawn.getX() + 0.5, respawn.getY() + 0.1, respawn.getZ() + 0.5));
            }
            // A personal spawn that is set but blocked or invalid falls through to the world
            // spawn.
            if (stand.isPresent()) return new Spawn(level, stand.get(), true);
        }
        ServerLevel over = p.server.overworld(); // shared world spawn, on the surface
        BlockPos s = over.getSharedSpawnPos();
        // The world spawn is always in the overworld, on the highest motion-blocking block,
        // ignoring leaves.
        BlockPos top = over.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, s);
        return new Spawn(over, Vec3.atBottomCenterOf(top), false);
    }

    /** A respawn place; own is true when it is the player's own spawn point. */
    public record Spawn(ServerLevel level, Vec3 pos, boolean own) {}

    /**
     * Moves an entity to the given level and position. Players and same-level entities are teleported;
     * other entities change dimension. Returns the entity as it is afterwards.
     */
    public static Entity send(Entity e, ServerLevel level, Vec3 pos) {
        if (e instanceof ServerPlayer p) {
            p.teleportTo(level, pos.x, pos.y, pos.z, p.getYRot(), p.getXRot());
            // Resetting fall distance stops the move from dealing fall damage built up before it.
            p.fallDistance = 0;
            return p;
        }
        // Within the same level the entity is moved in place and keeps its identity.
        if (e.level() == level) {
            e.teleportTo(pos.x, pos.y, pos.z);
            e.fallDistance = 0;
            return e;
        }
        // Another level yields a new entity object, so callers must use the returned value.
        // Velocity is zeroed.
        Entity moved = e.changeDimension(new DimensionTransition(
            level, pos, Vec3.ZERO, e.getYRot(), e.getXRot(), DimensionTransition.DO_NOTHING));
        // On failure the original entity is returned, still in its old level.
        return moved != null ? moved : e; // keep the original when the change failed
    }

    /** A random safe place around a center point: solid ground, two blocks of air, no fluid; the center itself if none is found. */
    public static Vec3 safeNear(ServerLevel level, Vec3 around, double rMin, double rMax, RandomSource random) {
        // There are 24 tries. Each picks a random angle and a radius in [rMin, rMax), then scans
        // that column around the center's height.
        for (int i = 0; i < 24; i++) {
            double a = random.nextDouble() * Math.PI * 2, r = rMin + random.nextDouble() * (rMax - rMin);
            BlockPos col = BlockPos.containing(around.x + Math.cos(a) * r, around.y, around.z + Math.sin(a) * r);
            for (int dy = 4; dy >= -6; dy--) { // from four above down to six below
                BlockPos feet = col.above(dy);
                if (standable(level, feet)) return Vec3.atBottomCenterOf(feet);
            }
        }
        // The center is returned without being checked.
        return around;
    }

    /** A safe landing place near a point, widening the radius (x1, x2, x4) when none is found; null if none. */
    public static Vec3 landing(ServerLevel level, Vec3 around, double rMin, double rMax, RandomSource random) {
        // For example, rMin 2 and rMax 6 search 2–6, then 4–12, then 8–24.
        for (int k = 1; k <= 4; k *= 2) { // x1, x2, x4
            Vec3 v = safeNear(level, around, rMin * k, rMax * k, random);
            // This check rejects the unchecked center that safeNear returns when it finds nothing,
            // unless the center itself is standable.
            if (standable(level, BlockPos.containing(v))) return v;
        }
        return null;
    }

    /**
     * Home if it lies at least min away from the start horizontally; otherwise ground further out in
     * the same direction, or a safe place about min away in it.
     */
    public static Vec3 atLeast(ServerLevel level, Vec3 from, Vec3 home, double min,
                               RandomSource random) {
        // Only horizontal distance counts; height is ignored.
        double dx = home.x - from.x, dz = home.z - from.z, d = Math.sqrt(dx * dx + dz * dz);
        if (d >= min) return home;
        // When home is within one block of the start, no direction is known, so a random one is
        // used.
        double a = d < 1 ? random.nextDouble() * Math.PI * 2 : Math.atan2(dz, dx);
        for (int i = 0; i < 16; i++) { // outward along the direction, alternating sides
            // Radii run min+4, min+12, and so on up to min+124. For example, min 32 gives 36, 44,
            // … 156.
            double r = min + 4 + i * 8;
            // Offsets run 0, 0, +0.15, −0.15, +0.3, … radians, so the first two tries lie on the
            // exact direction.
            double ang = a + (i % 2 == 0 ? 1 : -1) * (i / 2) * 0.15;
            BlockPos col = BlockPos.containing(from.x + Math.cos(ang) * r, from.y, from.z + Math.sin(ang) * r);
            // Columns outside the world border are skipped.
            if (!level.getWorldBorder().isWithinBounds(col)) continue;
            Vec3 s = ground(level, col);
            if (s != null) return s;
        }
        // No ground found: a safe place about min away in that direction.
        return safeNear(level, from.add(Math.cos(a) * min, 0, Math.sin(a) * min), 0, 16, random);
    }

    /** Standing ground in a column, or null if there is none. */
    public static Vec3 ground(ServerLevel level, BlockPos col) {
        // Dimensions with a ceiling have no open sky: scan downward from ten blocks above.
        if (level.dimensionType().hasCeiling()) {
            // Feet stay above minimum build height + 1, so the floor block below is inside the
            // world.
            for (int y = col.getY() + 10; y > level.getMinBuildHeight() + 1; y--) {
                BlockPos feet = new BlockPos(col.getX(), y, col.getZ());
                if (standable(level, feet)) return Vec3.atBottomCenterOf(feet);
            }
            return null;
        }
        // Load the chunk so the heightmap is valid, then take its top.
        level.getChunk(col.getX() >> 4, col.getZ() >> 4);
        // Fluids block motion, so over water the top has water as its floor and fails the sturdy
        // check. Such columns give null.
        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col);
        return standable(level, top) ? Vec3.atBottomCenterOf(top) : null;
    }

    /** Makes a 3x3 standing spot at the feet: a sturdy floor (obsidian where missing) and two blocks of clear air above it. */
    public static Vec3 platform(ServerLevel level, BlockPos feet) {
        level.getChunk(feet.getX() >> 4, feet.getZ() >> 4);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos floor = feet.offset(dx, -1, dz);
            // Any floor that is not sturdy, fluids included, becomes obsidian.
            if (!level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP))
                level.setBlockAndUpdate(floor, Blocks.OBSIDIAN.defaultBlockState());
            for (int dy = 0; dy <= 1; dy++) {
                BlockPos air = feet.offset(dx, dy, dz);
                // Only blocks with collision or fluid are cleared. Blocks without collision, such
                // as grass, stay.
                if (!level.getBlockState(air).getCollisionShape(level, air).isEmpty()
                        || !level.getFluidState(air).isEmpty())
                    level.setBlockAndUpdate(air, Blocks.AIR.defaultBlockState());
            }
        }
        return Vec3.atBottomCenterOf(feet);
    }

    /** A sturdy floor, two blocks without collision, and no fluid at the feet. */
    public static boolean standable(Level level, BlockPos feet) {
        // Fluid is checked at the feet only, not at head height.
        return level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), Direction.UP)
            && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
            && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
            && level.getFluidState(feet).isEmpty();
    }

    public static ResourceKey<Level> dim(Entity e) { return e.level().dimension(); }
}
