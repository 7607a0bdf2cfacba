// Stand-in for net.minecraft.server.level.ServerLevel of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        if (dimension == OVERWORLD) spawnPos = new BlockPos(0, 64, 0); // on the floor
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return this; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : live()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    public Entity getEntity(UUID id) {
        for (Entity e : live()) if (e.getUUID().equals(id)) return e;
        return null;
    }
    public Iterable<Entity> getAllEntities() { return live(); }

    public void setDayTime(long time) { dayTime = time; }
    /**
     * Only the rain and thunder flags are kept here, and clearTime and weatherTime are ignored,
     * whereas Minecraft uses them as the remaining clear-weather and rain durations.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }
    /**
     * Only the level's difficulty goes in here; Minecraft's version also weighs the day time, the
     * chunk's inhabited time and the moon's brightness.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty()); }

    // The nearest placed structure in the tag within the radius (in chunks).
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        // This stub scans only the structure starts already held by the structure manager and
        // ignores skipKnown, unlike Minecraft, which finds candidates through the generator's
        // structure placements.
        var reg = registryAccess().registryOrThrow(Registries.STRUCTURE);
        BlockPos best = null;
        double bestD = Double.MAX_VALUE, max = (radius * 16.0) * (radius * 16.0);
        for (StructureStart s : structureManager.starts()) {
            if (!reg.wrapAsHolder(s.getStructure()).is(tag)) continue;
            BlockPos c = s.getBoundingBox().getCenter();
            double d = c.distSqr(new BlockPos(from.getX(), c.getY(), from.getZ()));
            if (d <= max && d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    // Samples the columns every horizontalStep blocks within the radius; the nearest one whose biome matches wins.
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> test, BlockPos from, int radius,
                                                            int horizontalStep, int verticalStep) {
        Pair<BlockPos, Holder<Biome>> best = null;
        long bestD = Long.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx += horizontalStep)
            for (int dz = -radius; dz <= radius; dz += horizontalStep) {
                long d = (long) dx * dx + (long) dz * dz;
                if (d > (long) radius * radius || d >= bestD) continue;
                // Only the starting height is sampled and verticalStep is ignored, unlike
                // Minecraft, which also samples heights every verticalStep blocks.
                BlockPos at = from.offset(dx, 0, dz);
                Holder<Biome> b = getBiome(at);
                if (test.test(b)) {
                    bestD = d;
                    best = Pair.of(at, b);
                }
            }
        return best;
    }

    // One game tick: time moves on and every live entity and ticking block entity ticks.
    public void tick() {
        gameTime++;
        if (!dimensionType().hasFixedTime()) dayTime++;
        for (Entity e : live()) if (!e.isRemoved()) tickNonPassenger(e);
        tickBlockEntities();
    }
    // An entity's tick, then EntityTickEvent.Post (inside the tick, as mixin/DeedsServerLevelMixin counts it).
    public void tickNonPassenger(Entity e) {
        e.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
    }
    // A rider is ticked through its vehicle (the target of mixin/DeedsServerLevelMixin); the stand-in has no riding.
    public void tickPassenger(Entity vehicle, Entity passenger) { passenger.tick(); }
}
