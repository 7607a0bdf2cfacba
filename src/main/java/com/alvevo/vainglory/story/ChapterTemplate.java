package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CollectionTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * A chapter blueprint, instantiated into a {@link Chapter} for one bearer.
 *
 * Everything a chapter needs is baked at instantiation: the actors, the sentence
 * (with the actors' names filled in) and the destination position.
 */
public record ChapterTemplate(String id, String source,
                              Component sentence,
                              CompoundTag cond,
                              String actorKind, int roles,
                              CompoundTag dest, int days, boolean multiplayer, int weight, int reward,
                              CompoundTag story) {

    /** Instantiate for one bearer, or null when the world cannot support the story --
     *  not enough players or actors, or no destination to be found. */
    public Chapter instantiate(ServerPlayer bearer) {
        MinecraftServer server = bearer.server;
        // every other online player who is not spectating
        List<ServerPlayer> others = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (p != bearer && !p.isSpectator())
                others.add(p);

        // The configured minimum defaults to 2.
        int min = VaingloryConfig.get(VaingloryConfig.MULTIPLAYER_MIN_PLAYERS, 2);
        // The player count includes the bearer and spectators. The "others" list excludes both.
        if (multiplayer && server.getPlayerList().getPlayerCount() < min)
            return null; // not enough players online
        // a "solo_only" story is not offered once enough players are online
        if (story.getBoolean("solo_only") && server.getPlayerList().getPlayerCount() >= min)
            return null;

        Chapter c = new Chapter();
        c.template = id;
        c.source = source;
        // The condition and story are copied, so later edits such as the "what" added in
        // placeDestination never change the template.
        c.cond = cond.copy();
        c.actorKind = actorKind;
        c.multiplayer = multiplayer;
        c.story = story.copy();
        // A reward of 0 or less falls back to the configured default, 250.
        c.reward = reward > 0 ? reward : VaingloryConfig.get(VaingloryConfig.THREAD_CHAPTER_REWARD, 250);

        // Actors: "player" wants one; "players" want `roles` of them, at least two; other kinds none.
        int need = actorKind.equals("player") ? 1 : actorKind.equals("players") ? Math.max(2, roles) : 0;
        if (need > others.size()) {
            // A single-actor, non-multiplayer chapter with nobody else online casts the
            // bearer as its actor; anything else cannot be played now.
            if (!multiplayer && need == 1 && others.isEmpty()) {
                c.actorKind = "anyone";
                c.actors.add(bearer.getUUID());
                c.actorNames.add(VNames.full(bearer));
            } else {
                return null; // not enough company
            }
        }
        Collections.shuffle(others);
        // When the bearer was cast as the one actor, the list is already full and this loop adds
        // nobody.
        for (int i = 0; i < need && i < others.size() && c.actors.size() < need; i++) {
            c.actors.add(others.get(i).getUUID());
            c.actorNames.add(VNames.full(others.get(i)));
        }
        // Bake the sentence now that the actors are known: a translatable sentence without
        // arguments of its own is rebuilt with the actor names as its arguments; a literal one,
        // or one that has arguments of its own (an advancement's or a quest's title), is kept as is.
        Object[] names = c.actorNames.toArray();
        Component text = sentence;
        // With no actors, or a literal sentence, the template's sentence is kept unchanged.
        if (sentence.getContents() instanceof TranslatableContents tc && names.length > 0
                && tc.getArgs().length == 0)
            text = Component.translatable(tc.getKey(), names);
        c.sentence = Component.Serializer.toJson(text, RegistryAccess.EMPTY);

        // A named destination that cannot be found makes the template ineligible.
        if (!placeDestination(c, bearer))
            return null;
        c.started = server.overworld().getGameTime();
        // One day is 24000 ticks on the overworld clock, and days below 1 count as 1. Example:
        // days 3 starting at tick 1000 gives a deadline of 73000.
        c.deadline = c.started + Math.max(1, days) * 24000L;
        return c;
    }

    // Resolves the template's destination from the bearer's level and position.
    private boolean placeDestination(Chapter c, ServerPlayer bearer) {
        ServerLevel level = bearer.serverLevel(); // destinations are found where the bearer stands
        if (dest.contains("structure")) {
            String what = dest.getString("structure");
            BlockPos origin = bearer.blockPosition();
            BlockPos found = null;
            // A leading "#" names a structure tag. An unparsable tag finds nothing, so the
            // template is ineligible.
            if (what.startsWith("#")) {
                ResourceLocation tag = ResourceLocation.tryParse(what.substring(1));
                if (tag != null)
                    found = level.findNearestMapStructure(
                            TagKey.create(Registries.STRUCTURE, tag), origin, 64, false);
            } else {
                Registry<Structure> reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
                Structure structure = reg.get(ResourceLocation.tryParse(what));
                if (structure != null) {
                    // Both lookups use radius 64 and do not skip structures already found.
                    var hit = level.getChunkSource().getGenerator().findNearestMapStructure(
                            level, HolderSet.direct(reg.wrapAsHolder(structure)), origin, 64, false);
                    if (hit != null)
                        found = hit.getFirst();
                }
            }
            if (found == null)
                return false; // no structure, no place to be sent to
            c.destDim = level.dimension().location().toString();
            // Load the chunk and snap the position to the surface there.
            level.getChunk(found.getX() >> 4, found.getZ() >> 4);
            c.destPos = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, found);
            // A structure chapter without a "what" condition gets the searched structure.
            if (!c.cond.contains("what") && c.type().equals("structure"))
                c.cond.putString("what", what);
        } else if (dest.contains("dimension")) {
            c.destDim = dest.getString("dimension");
            c.destPos = null; // arriving in the dimension is the goal
        } else if (dest.contains("random")) {
            // A random spot lo..hi blocks from the bearer (default 64..512), snapped to the surface.
            int lo = 64, hi = 512;
            if (dest.get("random") instanceof CollectionTag<?> list) {
                // Missing or non-numeric entries keep the defaults.
                if (list.size() > 0 && list.get(0) instanceof NumericTag n) lo = n.getAsInt();
                if (list.size() > 1 && list.get(1) instanceof NumericTag n) hi = n.getAsInt();
            }
            double angle = bearer.getRandom().nextDouble() * Math.PI * 2;
            // The max guards a hi at or below lo, and the distance is then exactly lo. Example:
            // 64..512 gives 64 to 511 blocks.
            double dist = lo + bearer.getRandom().nextInt(Math.max(1, hi - lo));
            // The Y of 64 is only a placeholder, because the heightmap lookup replaces it.
            BlockPos col = BlockPos.containing(bearer.getX() + Math.cos(angle) * dist, 64,
                    bearer.getZ() + Math.sin(angle) * dist);
            c.destDim = level.dimension().location().toString();
            // load the chunk so the heightmap can be read
            level.getChunk(col.getX() >> 4, col.getZ() >> 4);
            c.destPos = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, col);
        } else if (dest.contains("here")) {
            // where the bearer stands now
            c.destDim = level.dimension().location().toString();
            c.destPos = bearer.blockPosition();
        }
        // A dest with none of the known keys leaves the destination fields unset and still counts
        // as placed.
        return true;
    }

}
