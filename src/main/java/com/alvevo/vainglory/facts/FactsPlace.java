/*
 * Registers the place-category facts through the Facts builder chain: each sets its allowed
 * targets, cooldown and argument, then supplies a lambda that turns the cast and an optional
 * target into a Fact.Outcome. Most lambdas follow the same path. They validate the target and
 * argument, work out a destination level and position, call VaingloryNetwork.flock with the start
 * and end points, and then move the target with Teleports.send, or move the caster with
 * teleportTo. The static helpers below parse coordinates, find structures and biomes, pick
 * standable ground, find an entity's home and build the message for undone deeds. The only fields
 * are two search-radius constants, so the lambdas share no mutable state.
 */
package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.Deeds;
import com.alvevo.vainglory.Teleports;
import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Place facts: moving the caster and its targets around. */
public final class FactsPlace {

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private FactsPlace() {
    }

    /** Search radius in chunks for the structure locator. */
    private static final int FOUND_CHUNKS = 100;
    /** Search radius in blocks for the biome finder. */
    private static final int FOUND_BLOCKS = 6400;

    /**
     * None of these facts exists until this runs, since every Facts.fact registration is made
     * here.
     */
    static void register() {
        // Sends the target to the given coordinates, within the configured range.
        Facts.fact("go_there", Fact.Category.PLACE)
                .on(Fact.Target.LIVING, Fact.Target.PLAYER, Fact.Target.SELF).cooldown(300)
                .argument("coords")
                .apply((cast, t) -> {
                    // A missing target gives NOTHING rather than a failure message.
                    if (t == null) return Fact.Outcome.NOTHING;
                    // Coordinates are resolved relative to the target, not the caster, so "~5 ~"
                    // means five blocks along x from where the target stands, with y left as NaN.
                    Vec3 to = coords(cast.argument(), t.position());
                    if (to == null) return Fact.Outcome.fail("fact.reauthvainglory.go_there.coords");
                    // The range check is horizontal only. With the default 128, a target at 0,0
                    // sent to "100 100" is 141.4 blocks away and fails.
                    if (Math.hypot(to.x - t.getX(), to.z - t.getZ())
                            > VaingloryConfig.get(VaingloryConfig.WENT_RANGE, 128))
                        return Fact.Outcome.fail("fact.reauthvainglory.go_there.far");
                    // land turns a NaN y into the surface of the column; otherwise it uses the
                    // exact spot or a nearby standable one.
                    Vec3 feet = land(cast.level(), to, cast.caster().getRandom());
                    if (feet == null) return Fact.Outcome.fail("fact.reauthvainglory.already_there.blocked");
                    // flock is given the target's position before the move, so this call must stay
                    // ahead of send.
                    VaingloryNetwork.flock(cast.caster(), t.position(), feet);
                    Teleports.send(t, cast.level(), feet);
                    return Fact.Outcome.OK;
                });

        // Sends the target next to a named player ("player:name") or the nearest
        // creature of a type, within the configured range.
        Facts.fact("went_to", Fact.Category.PLACE)
                .on(Fact.Target.LIVING, Fact.Target.PLAYER, Fact.Target.SELF).cooldown(400)
                .argument("creature")
                .apply((cast, t) -> {
                    if (t == null) return Fact.Outcome.NOTHING;
                    String a = cast.argument().trim();
                    int range = VaingloryConfig.get(VaingloryConfig.WENT_RANGE, 128);
                    Entity to = null;
                    if (a.startsWith("player:")) {
                        // The substring drops the 7-character "player:" prefix. The named player
                        // must differ from the target, share its level and be within range
                        // measured in 3D, unlike the horizontal check in go_there.
                        var sp = cast.caster().server.getPlayerList().getPlayerByName(a.substring(7));
                        if (sp != null && sp != t && sp.level() == t.level()
                                && sp.distanceTo(t) <= range) to = sp;
                    } else {
                        // A "mob:" prefix is optional and its 4 characters are stripped, so
                        // "mob:minecraft:zombie" and "minecraft:zombie" name the same type.
                        var type = EntityType.byString(a.startsWith("mob:") ? a.substring(4) : a).orElse(null);
                        if (type == null) return Fact.Outcome.fail("fact.reauthvainglory.went_to.unknown");
                        // The inflated bounding box is a cube that prefilters candidates; the
                        // distanceTo test trims it to a sphere, and the minimum squared distance
                        // picks the nearest match.
                        to = cast.level().getEntities((Entity) null, t.getBoundingBox().inflate(range),
                                e -> e != t && e.isAlive() && e.getType() == type
                                        && e.distanceTo(t) <= range).stream()
                                .min(Comparator.comparingDouble(e -> e.distanceToSqr(t))).orElse(null);
                    }
                    if (to == null) return Fact.Outcome.fail("fact.reauthvainglory.went_to.none");
                    // The passed 1.5 and 3.0 place the target close to the found entity rather
                    // than on it.
                    Vec3 feet = Teleports.safeNear(cast.level(), to.position(), 1.5, 3.0, cast.caster().getRandom());
                    VaingloryNetwork.flock(cast.caster(), t.position(), feet);
                    Teleports.send(t, cast.level(), feet);
                    return Fact.Outcome.OK;
                });

        Facts.fact("changed_dimension", Fact.Category.PLACE)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.PLAYER).cooldown(2400)
                .argument("dimension")
                .apply((cast, t) -> {
                    if (t == null) return Fact.Outcome.NOTHING;
                    // With no argument the default destination is the nether; tryParse yields null
                    // for a malformed id, which leads to the unknown-dimension failure.
                    var id = ResourceLocation.tryParse(
                            cast.hasArgument() ? cast.argument().trim() : "minecraft:the_nether");
                    // getLevel returns null for a dimension id the server has not loaded.
                    var dest = id == null ? null : cast.caster().server.getLevel(
                            ResourceKey.create(Registries.DIMENSION, id));
                    if (dest == null) return Fact.Outcome.fail("fact.reauthvainglory.changed_dimension.unknown");
                    if (dest == t.level()) {
                        // Already in the requested dimension: switch between overworld and nether instead.
                        var back = cast.caster().server.getLevel(dest.dimension() == Level.OVERWORLD
                                ? Level.NETHER
                                : Level.OVERWORLD);
                        // Starting from the End or any other dimension, the switch goes to the
                        // overworld. It gives up if that level is missing.
                        if (back == null || back == dest) return Fact.Outcome.NOTHING;
                        dest = back;
                    }
                    Vec3 feet;
                    if (dest.dimension() == Level.END) {
                        // Into the End: a platform at 100, 49, 0.
                        feet = Teleports.platform(dest, new BlockPos(100, 49, 0));
                    } else {
                        // Scale by the dimensions' coordinate scales and clamp to the world
                        // border; roofed destinations start at y 100.
                        double scale = t.level().dimensionType().coordinateScale()
                                / dest.dimensionType().coordinateScale();
                        // Only x and z of the clamped position are used; the 0 passed for y is
                        // replaced below.
                        BlockPos col = dest.getWorldBorder()
                                .clampToBounds(t.getX() * scale, 0, t.getZ() * scale);
                        int y = dest.dimensionType().hasCeiling() ? 100 : (int) t.getY();
                        feet = Teleports.ground(dest, new BlockPos(col.getX(), y, col.getZ()));
                        // When no ground is found, a platform is built instead, with y kept at
                        // least 3 below the build limit; for a limit of 320 that caps it at 317.
                        if (feet == null) feet = Teleports.platform(dest,
                                new BlockPos(col.getX(), Math.min(y, dest.getMaxBuildHeight() - 3), col.getZ()));
                    }
                    // Across dimensions the effect starts and ends at the target's position.
                    VaingloryNetwork.flock(cast.caster(), t.position(), t.position());
                    Teleports.send(t, dest, feet);
                    return Fact.Outcome.OK;
                });

        // Sends the target to the nearest structure ("structure:id") or biome ("biome:id"),
        // searching the caster's level first and then the other levels.
        Facts.fact("found", Fact.Category.PLACE)
                .on(Fact.Target.SELF, Fact.Target.LIVING, Fact.Target.PLAYER).cooldown(1200)
                .argument("found")
                .apply((cast, t) -> {
                    if (t == null) return Fact.Outcome.NOTHING;
                    // With no argument the empty string matches neither prefix, so id stays null
                    // and the choose message is returned.
                    String a = cast.hasArgument() ? cast.argument().trim() : "";
                    boolean structure = a.startsWith("structure:");
                    boolean biome = a.startsWith("biome:");
                    // Everything after the first colon is parsed, so "structure:minecraft:village"
                    // yields "minecraft:village", and "biome:plains" gets the default minecraft
                    // namespace from tryParse.
                    var id = !structure && !biome ? null
                            : ResourceLocation.tryParse(a.substring(a.indexOf(':') + 1));
                    if (id == null) return Fact.Outcome.fail("fact.reauthvainglory.found.choose");
                    MinecraftServer server = cast.caster().server;
                    // The caster's level is searched first and skipped in the loop over all
                    // levels, so no level is searched twice.
                    List<ServerLevel> levels = new ArrayList<>();
                    levels.add(cast.level());
                    for (ServerLevel l : server.getAllLevels()) if (l != cast.level()) levels.add(l);
                    for (var level : levels) {
                        // The search starts from the target's block position in every level,
                        // without scaling coordinates between dimensions.
                        BlockPos at = structure ? nearestStructure(level, id, t.blockPosition())
                                : nearestBiome(level, id, t.blockPosition());
                        // A null result means the level cannot generate it, or none lies within
                        // the search radius, so the next level is tried.
                        if (at == null) continue;
                        // If the spot itself isn't standable, try the surface of its column.
                        Vec3 feet = land(level, Vec3.atBottomCenterOf(at), cast.caster().getRandom());
                        if (feet == null) {
                            feet = land(level, new Vec3(at.getX() + 0.5, Double.NaN, at.getZ() + 0.5),
                                    cast.caster().getRandom());
                        }
                        if (feet == null) continue;
                        // As with changed_dimension, start and end are both the target's current
                        // position.
                        VaingloryNetwork.flock(cast.caster(), t.position(), t.position());
                        Teleports.send(t, level, feet);
                        return Fact.Outcome.OK;
                    }
                    return Fact.Outcome.fail("fact.reauthvainglory.found.nowhere");
                });

        // Short-range blink of the caster: to given coordinates, or where the caster looks.
        Facts.fact("already_there", Fact.Category.PLACE).on(Fact.Target.POINT, Fact.Target.SELF)
                .cooldown(60)
                // Range choices: 12, 24 or 48 blocks.
                .option("range", "12,24,48", new double[]{0.6, 1.0, 1.8}, 1)
                .apply((cast, t) -> {
                    // The caster is the one who moves here; t is never read.
                    var p = cast.caster();
                    // The range comes from Options.i for "range", with the configured BLINK_RANGE
                    // (default 24) passed as its second argument.
                    int range = Options.i("range", VaingloryConfig.get(VaingloryConfig.BLINK_RANGE, 24));
                    // "x z" or "x y z" in whole numbers: go to exactly that column.
                    String[] xz = cast.hasArgument() ? cast.argument().trim().split("\\s+") : new String[0];
                    boolean withY = xz.length == 3 && xz[2].matches("-?\\d+");
                    if ((xz.length == 2 || withY) && xz[0].matches("-?\\d+") && xz[1].matches("-?\\d+")) {
                        // In the three-word form z is the third word and y the second, which is
                        // read below.
                        int x = Integer.parseInt(xz[0]), z = Integer.parseInt(xz[withY ? 2 : 1]);
                        // Coordinates must lie within 144 blocks horizontally.
                        if (Math.hypot(x - p.getX(), z - p.getZ()) > 144.0)
                            return Fact.Outcome.fail("fact.reauthvainglory.already_there.blocked");
                        // The heightmap gives the first free y above the column's top
                        // motion-blocking block, ignoring leaves; with an explicit y it is
                        // overwritten.
                        int y = cast.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                        if (withY) {
                            // The requested height is clamped to the build range, so "10 500 10"
                            // with a build limit of 320 asks for 318.
                            int want = Math.max(cast.level().getMinBuildHeight(),
                                    Math.min(cast.level().getMaxBuildHeight() - 2, Integer.parseInt(xz[1])));
                            int found = Integer.MIN_VALUE;
                            // The search alternates below, then above, up to 24 blocks each way,
                            // with below winning at equal distance. For a request of 70 with only
                            // 67 and 72 standable, 72 is found at d = 2, before 67 at d = 3.
                            for (int d = 0; d <= 24 && found == Integer.MIN_VALUE; d++) {
                                if (Teleports.standable(p.level(), new BlockPos(x, want - d, z))) found = want - d;
                                else if (Teleports.standable(p.level(), new BlockPos(x, want + d, z))) found = want + d;
                            }
                            if (found == Integer.MIN_VALUE)
                                return Fact.Outcome.fail("fact.reauthvainglory.already_there.blocked");
                            y = found;
                        }
                        BlockPos feet = new BlockPos(x, y, z);
                        // Without an explicit y, an unstandable surface falls back to safeNear,
                        // passed 0.5 and 4.0.
                        Vec3 to = Teleports.standable(p.level(), feet) ? Vec3.atBottomCenterOf(feet)
                                : withY ? null // an explicit height is not moved elsewhere
                                : Teleports.safeNear(cast.level(), Vec3.atBottomCenterOf(feet), 0.5, 4.0, p.getRandom());
                        // safeNear's result is checked again, because only a standable block is
                        // accepted.
                        if (to == null || !Teleports.standable(p.level(), BlockPos.containing(to)))
                            return Fact.Outcome.fail("fact.reauthvainglory.already_there.blocked");
                        VaingloryNetwork.flock(p, p.position(), to);
                        p.teleportTo(to.x, to.y, to.z);
                        // Resetting the fall distance keeps a blink made while falling from
                        // causing fall damage on landing.
                        p.fallDistance = 0f;
                        return Fact.Outcome.OK;
                    }
                    // The pick ray reaches range blocks at partial tick 1 and ignores fluids,
                    // because its last argument is false.
                    HitResult hit = p.pick(range, 1f, false);
                    Vec3 to;
                    if (hit instanceof BlockHitResult b && hit.getType() == HitResult.Type.BLOCK) {
                        // Step in front of what you aimed at, on the side you struck.
                        BlockPos feet = b.getBlockPos().relative(b.getDirection());
                        if (!Teleports.standable(p.level(), feet)) feet = b.getBlockPos().above();
                        if (!Teleports.standable(p.level(), feet))
                            return Fact.Outcome.fail("fact.reauthvainglory.already_there.blocked");
                        to = Vec3.atBottomCenterOf(feet);
                    } else {
                        // Nothing hit: drop from the end of the look ray to standable ground,
                        // at most 24 blocks down.
                        to = p.getEyePosition().add(p.getLookAngle().scale(range));
                        BlockPos feet = BlockPos.containing(to);
                        int i = 0;
                        while (i++ < 24 && !Teleports.standable(p.level(), feet)) feet = feet.below();
                        if (!Teleports.standable(p.level(), feet))
                            return Fact.Outcome.fail("fact.reauthvainglory.already_there.blocked");
                        to = Vec3.atBottomCenterOf(feet);
                    }
                    VaingloryNetwork.flock(p, p.position(), to);
                    p.teleportTo(to.x, to.y, to.z);
                    p.fallDistance = 0f;
                    return Fact.Outcome.OK;
                });

        // Undoes the target's recorded deeds and sends it far away: to its own spawn if
        // that is far enough, else at least the configured distance off.
        Facts.fact("never_came_here", Fact.Category.PLACE).on(Fact.Target.LIVING, Fact.Target.PLAYER)
                .cooldown(1800).big().apply((cast, t) -> {
                    // The caster cannot target itself, and a missing target gives NOTHING.
                    if (t == null || t == cast.caster()) return Fact.Outcome.NOTHING;
                    // Deeds are undone before the move, whichever destination branch is chosen.
                    Deeds.Undone u = Deeds.undo(cast.level().getServer(), t);
                    double min = VaingloryConfig.get(VaingloryConfig.NEVER_CAME_MIN_BLOCKS, 200);
                    ServerLevel to = cast.level();
                    Teleports.Spawn s = t instanceof ServerPlayer sp ? Teleports.spawnOf(sp) : null;
                    Vec3 dest;
                    // An own spawn is used only in another level or at least min blocks away. With
                    // the default 200, a spawn 150 blocks off in the same level falls through to
                    // the branches below.
                    if (s != null && s.own() && (s.level() != t.level() || s.pos().distanceTo(t.position()) >= min)) {
                        to = s.level();
                        dest = s.pos();
                    } else if (t instanceof ServerPlayer player) {
                        // No own spawn, or it is too close: at least min blocks from where they stand.
                        dest = Teleports.atLeast(to, player.position(), player.position(), min, player.getRandom());
                    } else {
                        // A non-player is measured from its home, or from where it stands when
                        // home is null.
                        Vec3 home = FactsPlace.home(t);
                        dest = Teleports.atLeast(to, t.position(), home == null ? t.position() : home,
                                min, cast.caster().getRandom());
                    }
                    // The mob's attack target is cleared before it is sent away.
                    if (t instanceof Mob m) m.setTarget(null);
                    Teleports.send(t, to, dest);
                    // Report the undone deeds only if there were any.
                    return u.nothing() ? Fact.Outcome.OK : Fact.Outcome.ok(deedsLine(t, u));
                });

        Facts.fact("went_home", Fact.Category.PLACE).on(Fact.Target.SELF).cooldown(2400)
                .apply((cast, t) -> {
                    // The caster goes to its spawn whatever the distance. Unlike never_came_here,
                    // the spawn's own() flag is not checked.
                    Teleports.Spawn s = Teleports.spawnOf(cast.caster());
                    VaingloryNetwork.flock(cast.caster(), cast.caster().position(), s.pos());
                    Teleports.send(cast.caster(), s.level(), s.pos());
                    return Fact.Outcome.OK;
                });

        Facts.fact("already_beside_you", Fact.Category.PLACE)
                .on(Fact.Target.LIVING, Fact.Target.PLAYER, Fact.Target.NAME).cooldown(600)
                .argument("player")
                .apply((cast, t) -> {
                    Entity who = t;
                    // Without an entity target, the "player" part of the cast is looked up as a
                    // player name.
                    if (who == null && Picks.part(cast, "player") != null) {
                        who = cast.caster().server.getPlayerList()
                                .getPlayerByName(Picks.part(cast, "player").trim());
                    }
                    // The caster is never pulled to itself.
                    if (who == null || who == cast.caster()) return Fact.Outcome.NOTHING;
                    // The spot is chosen around the caster, passing 1.5 and 2.5, so the other
                    // entity arrives beside the caster.
                    Vec3 to = Teleports.safeNear(cast.level(), cast.caster().position(), 1.5, 2.5,
                            cast.caster().getRandom());
                    // The effect runs from the pulled entity's old position to its new spot.
                    VaingloryNetwork.flock(cast.caster(), who.position(), to);
                    Teleports.send(who, cast.level(), to);
                    return Fact.Outcome.OK;
                });

        Facts.fact("where_other_stood", Fact.Category.PLACE).on(Fact.Target.ANY).cooldown(400)
                .apply((cast, t) -> {
                    if (t == null || t == cast.caster()) return Fact.Outcome.NOTHING;
                    // Both positions are captured before either move; reading b after the first
                    // send would give the target's new position.
                    Vec3 a = cast.caster().position();
                    Vec3 b = t.position();
                    Teleports.send(t, cast.level(), a);
                    cast.caster().teleportTo(b.x, b.y, b.z);
                    VaingloryNetwork.flock(cast.caster(), a, b);
                    return Fact.Outcome.OK;
                });
    }

    // Lists the undone deeds, comma-separated, in a fixed order.
    private static Component deedsLine(Entity t, Deeds.Undone u) {
        // Parts are added in a fixed order: hurt, meals, deaths, traces, worn, blocks. A zero
        // count leaves its part out.
        List<Component> parts = new ArrayList<>();
        if (u.hurt() > 0) parts.add(Component.translatable(
                "fact.reauthvainglory.never_came_here.deed.hurt",
                Math.round(u.hurt() / 2f * 10f) / 10f));
        if (u.meals() > 0) parts.add(Component.translatable(
                "fact.reauthvainglory.never_came_here.deed.meals", u.meals()));
        if (u.deaths() > 0) parts.add(Component.translatable(
                "fact.reauthvainglory.never_came_here.deed.deaths", u.deaths()));
        // Traces and worn show no number, only whether any were undone.
        if (u.traces() > 0) parts.add(Component.translatable(
                "fact.reauthvainglory.never_came_here.deed.traces"));
        if (u.worn() > 0) parts.add(Component.translatable(
                "fact.reauthvainglory.never_came_here.deed.worn"));
        if (u.blocks() > 0) parts.add(Component.translatable(
                "fact.reauthvainglory.never_came_here.deed.blocks", u.blocks()));
        MutableComponent all = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            // A separator goes before each part except the first, giving "a, b, c".
            all.append(i == 0 ? Component.empty() : Component.literal(", "))
                    .append(parts.get(i));
        }
        // The joined list and the entity's name fill the outer translation.
        return Component.translatable("fact.reauthvainglory.never_came_here.before.deeds",
                VNames.of(t), all);
    }

    /** Parse "x z" or "x y z" ('~' = relative to "from"); with two values y is NaN. */
    static Vec3 coords(String words, Vec3 from) {
        // Commas count as spaces, so "10,20" splits into two words; the trim keeps a leading space
        // from producing an empty first word. A null argument gives an empty array and so null.
        String[] w = words == null ? new String[0] : words.trim().replace(',', ' ').split(" +");
        if (w.length != 2 && w.length != 3) return null;
        // With two words base holds only x and z, so base[i] lines up with each word's axis.
        double[] base = w.length == 3 ? new double[]{from.x, from.y, from.z}
                : new double[]{from.x, from.z};
        double[] out = new double[w.length];
        try {
            for (int i = 0; i < w.length; i++) {
                // A bare "~" adds 0, and "~-5" subtracts 5. From (10, 64, 20), "~3 ~" gives x 13
                // and z 20, with y NaN.
                out[i] = w[i].startsWith("~")
                        ? base[i] + (w[i].length() > 1 ? Double.parseDouble(w[i].substring(1)) : 0)
                        : Double.parseDouble(w[i]);
            }
        } catch (NumberFormatException no) {
            // Any unparsable word, such as "~abc" or "north", makes the whole argument invalid.
            return null;
        }
        return w.length == 3 ? new Vec3(out[0], out[1], out[2])
                : new Vec3(out[0], Double.NaN, out[1]); // NaN = ground it
    }

    private static BlockPos nearestStructure(ServerLevel level, ResourceLocation id,
                                             BlockPos from) {
        var reg = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        var s = reg.get(id);
        if (s == null) return null;
        // Only search levels whose generator can place this structure.
        boolean possible = false;
        for (var set : level.getChunkSource().getGeneratorState().possibleStructureSets()) {
            // Each structure set the generator state can place is scanned; once true, the flag
            // stays true through the rest of the loop.
            for (var entry : set.value().structures()) possible |= entry.structure().value() == s;
        }
        if (!possible) return null; // not generated in this level
        // The last argument is false, so structures already found are not skipped; the returned
        // pair's first element is the position.
        var r = level.getChunkSource().getGenerator().findNearestMapStructure(
                level, HolderSet.direct(reg.wrapAsHolder(s)),
                from, FOUND_CHUNKS, false);
        return r == null ? null : r.getFirst();
    }

    private static BlockPos nearestBiome(ServerLevel level, ResourceLocation id,
                                         BlockPos from) {
        boolean possible = false;
        // The biome id counts as possible only if this level's biome source can produce it.
        for (var h : level.getChunkSource().getGenerator().getBiomeSource().possibleBiomes())
            possible |= h.is(id);
        if (!possible) return null; // not generated in this level
        // The search covers 6400 blocks, sampling every 32 blocks horizontally and every 64
        // vertically.
        var r = level.findClosestBiome3d(holder -> holder.is(id), from, FOUND_BLOCKS, 32, 64);
        return r == null ? null : r.getFirst();
    }

    /**
     * Standable ground at or near the given spot, or null. A NaN y means the
     * surface of the column.
     */
    static Vec3 land(ServerLevel level, Vec3 to, RandomSource random) {
        if (Double.isNaN(to.y)) {
            // A column search starts at y 100 in roofed dimensions and at the build limit
            // elsewhere.
            return Teleports.ground(level, BlockPos.containing(to.x,
                    level.dimensionType().hasCeiling() ? 100 : level.getMaxBuildHeight(), to.z));
        }
        // The chunk is loaded first so that the standable checks below see the real blocks.
        level.getChunk(BlockPos.containing(to)); // load the chunk first
        BlockPos feet = BlockPos.containing(to);
        if (Teleports.standable(level, feet)) return Vec3.atBottomCenterOf(feet);
        // The passed 0 and 4 keep the alternative close; the result is checked again before it is
        // returned.
        Vec3 near = Teleports.safeNear(level, Vec3.atBottomCenterOf(feet), 0, 4, random);
        return Teleports.standable(level, BlockPos.containing(near)) ? near : null;
    }

    /** Where something belongs: the bed for villagers, the restriction center for penned mobs, else its origin. */
    static Vec3 home(Entity e) {
        if (e instanceof Villager v) {
            // The HOME memory holds a dimension and position; a bed in another dimension is
            // ignored.
            var bed = v.getBrain().getMemory(MemoryModuleType.HOME);
            if (bed.isPresent() && bed.get().dimension() == e.level().dimension())
                return Vec3.atBottomCenterOf(bed.get().pos().above());
        }
        if (e instanceof Mob m && m.hasRestriction())
            return Vec3.atBottomCenterOf(m.getRestrictCenter());
        // When neither a bed nor a restriction applies, Teleports.origin gives the answer, and it
        // may be null.
        return Teleports.origin(e);
    }
}
