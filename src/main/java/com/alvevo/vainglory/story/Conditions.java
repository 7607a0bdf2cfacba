/*
 * Decides whether a story chapter's condition, stored as a compound tag on the chapter, is met.
 * `matches` tests a single event (a `Happening`): the condition type must fit the event type, then
 * bearer, actor and distance gates apply, and finally a per-type test compares ids, agents and
 * roles. `state` is the polled counterpart for conditions that depend on the world rather than on
 * an event. It gathers candidate players and scans blocks, entities or inventories around them.
 * The shared helpers read a "#"-prefixed string as a registry tag and anything else as an exact
 * id. The deposit and stranger checks write `chapter.progress` as they run.
 */
package com.alvevo.vainglory.story;

import com.alvevo.authcore.AuthData;
import com.alvevo.vainglory.minds.Senses;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.ConduitBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

/** Evaluates chapter conditions. Server-side. */
public final class Conditions {

    private Conditions() {}

    /**
     * Returns true only when every gate passes in order: type compatibility, bearer exclusion,
     * actor membership, the optional near radius, then the per-type test.
     */
    public static boolean matches(Chapter chapter, Happening h, ServerPlayer bearer) {
        CompoundTag c = chapter.cond;
        String type = c.getString("type");
        // Some condition types accept an event of another type: give, letter and seal accept
        // pickup, and supper accepts eat. Every other type needs an exact match.
        if (!type.equals(h.type()) && !(type.equals("give") && h.type().equals("pickup"))
                && !(type.equals("letter") && h.type().equals("pickup"))
                && !(type.equals("seal") && h.type().equals("pickup"))
                && !(type.equals("supper") && h.type().equals("eat"))) return false;

        // The bearer's own event never counts unless the chapter accepts anyone or the type is
        // authority, whose case compares against the bearer itself below.
        if (h.player() != null && h.player() == bearer
                && !chapter.actorKind.equals("anyone") && !type.equals("authority")) return false;
        // When actors are listed, the acting player must be one of them, and an event with no
        // player fails. Give, letter, duel, authority and steal are exempt because their cases
        // check specific roles instead.
        if (!chapter.actors.isEmpty() && !type.equals("give") && !type.equals("letter")
                && !type.equals("duel") && !type.equals("authority") && !type.equals("steal")
                && (h.player() == null || !chapter.actors.contains(h.player().getUUID()))) return false;

        // Checked only when the condition has a near key, and `near` returns true for a chapter
        // without a destination, so the key alone cannot reject.
        if (c.contains("near") && !near(chapter, h, c.getDouble("near"))) return false;

        return switch (type) {
            // The killer spec is matched against the agent, falling back to the event's player
            // when no agent is recorded. Cause, when present, must equal the extra text exactly.
            case "kill" -> idMatches(c.getString("victim"), h.what(), h)
                    && agentMatches(c.getString("killer"),
                    h.agent() != null ? h.agent() : h.player())
                    && (!c.contains("cause")
                    || c.getString("cause").equals(h.extra()));
            case "death" -> h.player() != null && (!c.contains("cause")
                    || c.getString("cause").equals(h.extra()));
            // Generic id events: the what id must match, and the agent is checked only when the
            // condition names one.
            case "advancement", "quest", "dimension", "place", "pickup", "craft",
                    "trade", "totem", "portal", "spawn", "lightning",
                    "breed", "griefed" -> idMatches(c.getString("what"), h.what(), h)
                    && (!c.contains("agent")
                    || agentMatches(c.getString("agent"), h.agent()));
            // From is matched against what and to against extra, so the converted result is
            // carried in extra.
            case "convert" -> idMatches(c.getString("from"), h.what(), h)
                    && idMatches(c.getString("to"), h.extra(), h);
            case "sleep" -> {
                // With other_bed set, extra must be exactly "other".
                if (c.getBoolean("other_bed") && !"other".equals(h.extra())) yield false;
                if (c.contains("far") && h.player() != null) {
                    var spawn = h.level().getSharedSpawnPos();
                    // The distance is horizontal because the event's own Y replaces the spawn's Y.
                    // Example: far 100, and an event 60 blocks off on X and 80 on Z gives
                    // 3600+6400=10000 >= 10000, so it passes.
                    yield h.pos().distanceToSqr(spawn.getX(), h.pos().y, spawn.getZ())
                            >= c.getDouble("far") * c.getDouble("far");
                }
                yield true;
            }
            case "eat" -> idMatches(c.getString("what"), h.what(), h);
            case "supper" -> SupperTable.together(h, c.getInt("count"), chapter);
            // Case-insensitive substring test, so an empty word matches any chat.
            case "chat" -> h.extra().toLowerCase(Locale.ROOT)
                    .contains(c.getString("word").toLowerCase(Locale.ROOT));

            // first actor hands an item to the second
            case "give" -> h.player() != null && h.other() != null && chapter.actors.size() >= 2
                    && h.other().equals(chapter.role(0))
                    && h.player().getUUID().equals(chapter.role(1))
                    && idMatches(c.getString("what"), h.what(), h);
            // second actor picks up a written book whose extra matches the first actor's name
            case "letter" -> h.player() != null && chapter.actors.size() >= 2
                    && h.what().equals("minecraft:written_book")
                    && h.player().getUUID().equals(chapter.role(1))
                    && h.extra().equals(chapter.actorNames.size() > 0
                    ? chapter.actorNames.get(0) : "");
            // a player picks up an authority box that came from someone else
            case "seal" -> h.what().equals("reauthcore:authority_box")
                    && h.other() != null && h.player() != null
                    && !h.other().equals(h.player().getUUID());
            // actor 0 steals from actor 1
            case "steal" -> chapter.actors.size() >= 2
                    && h.player() != null && h.player().getUUID().equals(chapter.role(0))
                    && h.other() != null && h.other().equals(chapter.role(1));
            // Order does not matter: the player and the other party need only both appear in the
            // actor list.
            case "duel" -> chapter.actors.size() >= 2
                    && h.player() != null && h.other() != null
                    && chapter.actors.contains(h.player().getUUID())
                    && chapter.actors.contains(h.other());
            // the player is an RBD holder
            case "loop" -> h.player() != null && AuthData.isRbdHolder(h.player());

            case "authority" -> {
                // Needs a player and at least one witness.
                if (h.player() == null || h.witnesses().isEmpty()) yield false;

                // archbishop: any witnessed player other than the bearer
                if (c.getBoolean("archbishop")) yield h.player() != bearer;

                // With no actors, any witnessed event passes. Otherwise actor 0 must be among the
                // witnesses.
                yield chapter.actors.isEmpty() || h.witnesses().stream()
                        .anyMatch(w -> w.getUUID().equals(chapter.role(0)));
            }
            // Unknown types never match.
            default -> false;
        };
    }

    /**
     * Compares the squared horizontal distance to the centre of the destination block, ignoring Y.
     * A missing destination or position counts as near, but a different dimension does not.
     * Example: destination 10,64,20 and event x 13.5, z 24.5 give dx 3, dz 4 and a distance of 5,
     * which passes with r 5.
     */
    private static boolean near(Chapter ch, Happening h, double r) {
        if (!ch.hasDestination() || ch.destPos == null || h.pos() == null) return true;
        if (!h.level().dimension().location().toString().equals(ch.destDim)) return false;
        double dx = h.pos().x - (ch.destPos.getX() + 0.5);
        double dz = h.pos().z - (ch.destPos.getZ() + 0.5);
        return dx * dx + dz * dz <= r * r;
    }

    /**
     * A null or empty want matches anything, while a null got fails.
     */
    static boolean idMatches(String want, String got, Happening h) {
        if (want == null || want.isEmpty()) return true;
        if (got == null) return false;
        if (want.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.tryParse(want.substring(1));
            if (tag == null) return false;
            // With an entity subject, "#" names an entity type tag. Otherwise, or when the subject
            // is a picked-up item, it is read as an item tag on the id.
            if (h.subject() != null && !(h.subject() instanceof ItemEntity)) {
                return h.subject().getType().is(TagKey.create(
                        Registries.ENTITY_TYPE, tag));
            }
            // item tags — looked up by id
            Item it = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(got));
            // Got is parsed as an item id, and that item's registry holder is tested against the
            // tag.
            return it.builtInRegistryHolder()
                    .is(TagKey.create(Registries.ITEM, tag));
        }
        // Without "#", ids compare as exact strings, so "minecraft:zombie" does not equal
        // "zombie".
        return want.equals(got);
    }

    /**
     * Forms are tried in order: empty or "any", "player", "mob", a "#" entity type tag, then an
     * exact entity type id. Every form except the wildcards rejects a null agent.
     */
    static boolean agentMatches(String want, Entity agent) {
        if (want == null || want.isEmpty() || want.equals("any")) return true;
        if (agent == null) return false;
        if (want.equals("player")) return agent instanceof Player;
        if (want.equals("mob")) return agent instanceof Mob;
        if (want.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.tryParse(want.substring(1));
            return tag != null && agent.getType().is(TagKey.create(
                    Registries.ENTITY_TYPE, tag));
        }
        // Example: a skeleton agent gives "minecraft:skeleton", which must equal want in full.
        return want.equals(EntityType.getKey(agent.getType()).toString());
    }

    /** Players a chapter could be watching — its online actors, else every player
     *  (the bearer only when the actor kind is "anyone"). */
    static List<ServerPlayer> candidates(Chapter c, MinecraftServer server,
                                         ServerPlayer bearer) {
        List<ServerPlayer> out = new ArrayList<>();
        // Listed actors who are offline are skipped, so the result can be empty even when actors
        // exist.
        if (!c.actors.isEmpty()) {
            for (UUID u : c.actors) {
                ServerPlayer p = server.getPlayerList().getPlayer(u);
                if (p != null) out.add(p);
            }
        } else for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // With no actors the bearer is left out unless anyone may act, matching the bearer
            // gate in `matches`.
            if (p != bearer || c.actorKind.equals("anyone")) out.add(p);
        }
        return out;
    }

    /** Polled check for state-based chapters, keyed by condition type. */
    public static boolean state(Chapter ch, MinecraftServer server, ServerPlayer bearer) {
        CompoundTag c = ch.cond;
        // Unknown types yield false, so an event-only type polled here never completes.
        return switch (ch.type()) {
            // any of the chapter's players stands in the named structure
            case "structure" -> {
                // One candidate inside the structure is enough.
                for (ServerPlayer p : candidates(ch, server, bearer))
                    if (inStructure(p, c.getString("what"))) yield true;
                yield false;
            }
            // a player is within the radius of the destination
            case "reach" -> {
                // The radius defaults to 8 blocks when the key is absent.
                double r = c.contains("radius") ? c.getDouble("radius") : 8.0;
                for (ServerPlayer p : candidates(ch, server, bearer))
                    if (atDest(ch, p, r)) yield true;
                yield false;
            }
            // gather — several players meet at one place, optionally at sunset
            case "gather" -> {
                double r = c.contains("radius") ? c.getDouble("radius") : 8.0;
                // With all set, every online player must be present and at least two are needed.
                // Otherwise every candidate must be present, and an empty candidate list fails.
                List<ServerPlayer> who = c.getBoolean("all")
                        ? server.getPlayerList().getPlayers()
                        : candidates(ch, server, bearer);
                if (who.isEmpty() || (c.getBoolean("all") && who.size() < 2)) yield false;
                if (c.getBoolean("sunset")) {
                    // Overworld day time modulo 24000 gives the tick within the current day.
                    // Example: 36500 gives 12500, which lies inside the inclusive 11800 to 13200
                    // window.
                    long day = server.overworld().getDayTime() % 24000;
                    if (day < 11800 || day > 13200) yield false; // only around sunset
                }
                // A single player away from the destination fails the whole gathering.
                for (ServerPlayer p : who) if (!atDest(ch, p, r)) yield false;
                yield true;
            }
            // a count of items laid in containers around the destination
            case "deposit" -> {
                // Needs a block position, an existing level and a loaded destination. Otherwise it
                // returns false without touching progress.
                if (ch.destPos == null) yield false;
                ServerLevel level = server.getLevel(ch.dimension());
                if (level == null || !level.isLoaded(ch.destPos)) yield false;
                Item what = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(c.getString("what")));
                int n = 0;
                // Scans a 7x5x7 box centred on the destination, 245 positions, summing every
                // matching stack in every container found.
                for (BlockPos bp : BlockPos.betweenClosed(
                        ch.destPos.offset(-3, -2, -3), ch.destPos.offset(3, 2, 3))) {
                    if (!(level.getBlockEntity(bp) instanceof Container box)) continue;
                    for (int i = 0; i < box.getContainerSize(); i++)
                        if (box.getItem(i).is(what)) n += box.getItem(i).getCount();
                }
                // Progress is overwritten with the current total on each poll, so removing items
                // lowers it again.
                ch.progress = n;
                yield n >= c.getInt("count");
            }
            // an active conduit near any of the chapter's players
            case "conduit" -> {
                // For each candidate, scans 25x17x25 positions (10625) in that player's own level
                // for any active conduit.
                for (ServerPlayer p : candidates(ch, server, bearer))
                    for (BlockPos bp : BlockPos.betweenClosed(
                            p.blockPosition().offset(-12, -8, -12),
                            p.blockPosition().offset(12, 8, 12)))
                        if (p.level().getBlockEntity(bp) instanceof ConduitBlockEntity cd
                                && cd.isActive()) yield true;
                yield false;
            }
            // a villager of the profession nearby, optionally offering the enchanted book
            case "villager" -> {
                // An empty profession id never equals a registry key, while an empty enchantment
                // means the profession alone suffices.
                String prof = c.getString("profession");
                String ench = c.getString("enchantment");
                for (ServerPlayer p : candidates(ch, server, bearer))
                    for (Villager v : p.serverLevel().getEntitiesOfClass(
                            Villager.class,
                            new AABB(p.blockPosition()).inflate(64))) {
                        // The profession is compared by its registry id string.
                        if (!BuiltInRegistries.VILLAGER_PROFESSION
                                .getKey(v.getVillagerData().getProfession())
                                .toString().equals(prof)) continue;
                        if (ench.isEmpty()) yield true;
                        // A trade qualifies only when its result is an enchanted book whose stored
                        // enchantments include the wanted id.
                        for (MerchantOffer offer : v.getOffers()) {
                            ItemStack r = offer.getResult();
                            if (r.is(Items.ENCHANTED_BOOK)
                                    && r.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                                    ItemEnchantments.EMPTY)
                                    .keySet().stream()
                                    .anyMatch(e -> e.unwrapKey()
                                            .map(k -> k.location().toString()).orElse("")
                                            .equals(ench))) yield true;
                        }
                    }
                yield false;
            }
            case "map" -> {
                // Only the main inventory list is searched, and a map qualifies when its saved
                // data has at least this scale.
                int scale = c.getInt("scale");
                for (ServerPlayer p : candidates(ch, server, bearer))
                    for (ItemStack s : p.getInventory().items) {
                        if (!s.is(Items.FILLED_MAP)) continue;
                        MapItemSavedData data =
                                MapItem.getSavedData(s, p.level());
                        if (data != null && data.scale >= scale) yield true;
                    }
                yield false;
            }
            // progress grows while actor 0 is disguised; done after a day's worth of ticks
            case "stranger" -> {
                // Actor 0 must be online for progress to grow.
                ServerPlayer s = ch.role(0) == null ? null
                        : server.getPlayerList().getPlayer(ch.role(0));
                // Each poll while disguised adds 100, and the target 20*60*20 = 24000 needs 240
                // such polls. Progress is kept, not reset, while the disguise is off.
                if (s != null && Senses.disguised(s)) ch.progress += 100;
                yield ch.progress >= 20 * 60 * 20;
            }
            default -> false;
        };
    }

    /**
     * Unlike `near`, a chapter without a destination never counts as arrived. The player's own Y
     * replaces the destination's, so only horizontal distance counts.
     */
    static boolean atDest(Chapter ch, ServerPlayer p, double r) {
        if (!ch.hasDestination()) return false;
        if (!p.level().dimension().location().toString().equals(ch.destDim)) return false;
        if (ch.destPos == null) return true; // dimension-only — arrival is enough
        return p.position().distanceToSqr(ch.destPos.getX() + 0.5, p.getY(), ch.destPos.getZ() + 0.5) <= r * r;
    }

    /** True when the player stands inside a piece of the named structure or structure tag. */
    static boolean inStructure(ServerPlayer p, String what) {
        ServerLevel level = p.serverLevel();
        var reg = level.registryAccess().registryOrThrow(
                Registries.STRUCTURE);
        // A "#" string is looked up as a structure tag. Otherwise the id goes through the level's
        // structure registry, and an unknown id gives false.
        if (what.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.tryParse(what.substring(1));
            if (tag == null) return false;
            return level.structureManager().getStructureWithPieceAt(
                    p.blockPosition(), TagKey.create(
                            Registries.STRUCTURE, tag)).isValid();
        }
        var s = reg.get(ResourceLocation.tryParse(what));
        return s != null && level.structureManager().getStructureWithPieceAt(
                p.blockPosition(), s).isValid();
    }
}
