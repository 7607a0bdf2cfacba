// Stand-in for net.minecraft.world.level.Level of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;

// A world: its chunks (blocks, block entities), entities, biomes per chunk column, time and weather.
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    // Its chunks (each holds its blocks), made on first touch; every chunk counts as loaded.
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    // Biome of each chunk column (key: chunkKey), else defaultBiome.
    public final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    public Holder<Biome> defaultBiome = Holder.direct(new Biome());
    private final WorldBorder worldBorder = new WorldBorder();
    protected BlockPos spawnPos = BlockPos.ZERO;
    protected long gameTime, dayTime;
    protected boolean raining, thundering;
    protected Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = typeOf(dimension);
        this.isClientSide = isClientSide;
    }

    // The three vanilla dimension types: the Nether is roofed and scaled by 8, Nether and End have fixed time.
    private static DimensionType typeOf(ResourceKey<Level> dimension) {
        if (dimension == NETHER) return new DimensionType(true, true, 8.0, false, true, 0, 256);
        if (dimension == END) return new DimensionType(true, false, 1.0, false, false, 0, 256);
        return new DimensionType(false, false, 1.0, true, false, -64, 384);
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public MinecraftServer getServer() { return null; }

    // --- blocks ---
    public int getMinBuildHeight() { return dimensionType.minY(); }
    public int getMaxBuildHeight() { return dimensionType.minY() + dimensionType.height(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    public BlockState getBlockState(BlockPos pos) { return getChunk(pos).getBlockState(pos); }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    public BlockEntity getBlockEntity(BlockPos pos) { return getChunk(pos).getBlockEntity(pos); }
    // Each chunk's block entities that tick (a furnace cooking).
    protected void tickBlockEntities() {
        List<LevelChunk> all;
        synchronized (this) { all = new ArrayList<>(chunks.values()); }
        for (LevelChunk c : all)
            for (BlockPos p : c.getBlockEntitiesPos()) if (c.getBlockEntity(p) instanceof TickingBlockEntity t) t.tick();
    }

    // False when outside the world or nothing changed; on the server a changed block's onPlace runs.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        // Only flag 64 (moved) is read here; unlike Minecraft, where flag 1 notifies neighbouring
        // blocks and flag 2 sends the change to clients, this stub does neither for any flags.
        BlockState old = getChunk(pos).setBlockState(pos.immutable(), state, (flags & 64) != 0);
        if (old != null && !isClientSide) state.getBlock().onPlace(state, this, pos.immutable(), old, (flags & 64) != 0);
        return old != null;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * Always places air and ignores isMoving, unlike Minecraft, which leaves the block's fluid
     * behind (a waterlogged block becomes water) and adds flag 64 when moving.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    /** An entity breaks the block (no drops); a mob's break posts LivingDestroyBlockEvent first, and a cancel keeps the block. */
    public boolean destroyBlock(BlockPos pos, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir() || breaker instanceof LivingEntity mob && !(mob instanceof Player)
                && NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent(mob, pos, state)).isCanceled()) return false;
        return removeBlock(pos, false);
    }
    /**
     * These three bodies are empty in this stub; in Minecraft they send the change to clients and
     * tell neighbouring blocks, which may then react.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState before, BlockState after, int flags) {}
    public void updateNeighborsAt(BlockPos pos, net.minecraft.world.level.block.Block block) {}
    public void updateNeighbourForOutputSignal(BlockPos pos, net.minecraft.world.level.block.Block block) {}

    // Every chunk of the stand-in world is loaded.
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    // As in a flat world, each chunk of the server's overworld is made with a floor of stone at y 63.
    public synchronized LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> !isClientSide && dimension == OVERWORLD
                ? new LevelChunk(this, chunkX, chunkZ, Blocks.STONE.defaultBlockState(), 63) : new LevelChunk(this));
    }
    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    // The first y above the topmost block that the heightmap counts (the bottom when there is none).
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--)
            if (type.counts(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return getMinBuildHeight();
    }
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    // Steps along the line a sixteenth of a block at a time; the first block with collision is hit.
    public BlockHitResult clip(ClipContext c) {
        Vec3 from = c.getFrom(), to = c.getTo(), d = to.subtract(from);
        int steps = (int) Math.ceil(d.length() * 16);
        BlockPos last = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = steps == 0 ? from : from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at);
            if (c.stopsAt(getBlockState(pos), this, pos)) {
                // The hit face is guessed from the block stepped in from, and the hit point is the
                // sample inside that block; Minecraft intersects the block's shape and gives the
                // exact face and surface point.
                Direction side = Direction.UP;
                if (pos.getX() != last.getX()) side = pos.getX() > last.getX() ? Direction.WEST : Direction.EAST;
                else if (pos.getY() != last.getY()) side = pos.getY() > last.getY() ? Direction.DOWN : Direction.UP;
                else if (pos.getZ() != last.getZ()) side = pos.getZ() > last.getZ() ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(at, side, pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    // --- biomes ---
    public static long chunkKey(int chunkX, int chunkZ) { return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL; }
    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.getOrDefault(chunkKey(pos.getX() >> 4, pos.getZ() >> 4), defaultBiome);
    }

    // --- entities ---
    public boolean addFreshEntity(Entity e) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, false)).isCanceled()) return false;
        e.setLevel(this);
        // An entity already listed is not added twice, yet true is still returned, unlike
        // Minecraft, which returns false for an entity whose UUID is already present.
        synchronized (entities) { if (!entities.contains(e)) entities.add(e); }
        return true;
    }
    // The live entities: removed ones and ones that moved to another level are dropped.
    protected List<Entity> live() {
        synchronized (entities) {
            entities.removeIf(e -> e.isRemoved() || e.level() != this);
            return new ArrayList<>(entities);
        }
    }
    public Entity getEntity(int id) {
        for (Entity e : live()) if (e.getId() == id) return e;
        return null;
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : live()) if (e != except && e.getBoundingBox().intersects(box) && test.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : live())
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && test.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : live()) if (e instanceof Player p) out.add(p);
        return out;
    }
    public Player getPlayerByUUID(java.util.UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    // --- time, weather, world ---
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public Difficulty getDifficulty() { return difficulty; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public BlockPos getSharedSpawnPos() { return spawnPos; }

    // --- sound and particles: nothing to hear or see ---
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
