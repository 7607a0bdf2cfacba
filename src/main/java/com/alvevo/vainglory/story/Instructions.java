/*
 * Builds the multi-line text shown to a player about one chapter: the task, who must do it, where,
 * how many days are left, progress, and, for authorities, whether it is theirs. of picks one
 * translatable phrase by chapter type from the condition NBT, then appends further lines separated
 * by newlines. name and advancement turn ids into display names and fall back to readable strings.
 */
package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VaingloryAuthority;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Plain-language instructions for a chapter: what, who, where and by when.
 * <p>Phrases are split into translatable portions (howto.*).
 */
public final class Instructions {
    private Instructions() {}

    public static Component of(ServerPlayer narrator, Chapter c) {
        CompoundTag cond = c.cond;
        String type = c.type();
        // A missing "what" reads as an empty string, which name turns into the "something" phrase.
        Object what = name(cond.getString("what"));
        MutableComponent out = Component.empty();
        Component line = switch (type) {
            case "advancement" -> Component.translatable("howto.reauthvainglory.advancement",
                    advancement(narrator, cond.getString("what")));
            case "quest" -> Component.translatable("howto.reauthvainglory.quest");
            // Without a "killer" key the phrase says anyone may do the killing.
            case "kill" -> Component.translatable("howto.reauthvainglory.kill", name(cond.getString("victim")),
                    cond.contains("killer") ? name(cond.getString("killer")) : Component.translatable("howto.reauthvainglory.anyone"));
            // The cause is passed as a raw string, or "any" when absent.
            case "death" -> Component.translatable("howto.reauthvainglory.death",
                    cond.contains("cause") ? cond.getString("cause") : "any");
            case "convert" -> Component.translatable("howto.reauthvainglory.convert",
                    name(cond.getString("from")), name(cond.getString("to")));
            case "sleep" -> Component.translatable(cond.getBoolean("other_bed") ? "howto.reauthvainglory.sleep_other"
                    : "howto.reauthvainglory.sleep");
            // kinds whose phrase picks what it needs from a shared set of arguments
            case "eat", "pickup", "craft", "trade", "place", "breed", "spawn", "dimension", "portal", "totem",
                    "lightning", "griefed", "give", "deposit", "structure", "conduit", "map", "chat", "supper",
                    "letter", "seal", "steal", "duel", "loop", "authority", "reach", "gather", "stranger",
                    "villager", "attack" -> Component.translatable("howto.reauthvainglory." + type, what,
                    cond.getInt("count"), cond.getString("word"), name(cond.getString("mob")), cond.getString("profession"),
                    cond.getString("enchantment"));
            // Any type not listed falls back to the chapter's own sentence.
            default -> Component.translatable("howto.reauthvainglory.generic", c.sentence());
        };
        out.append(line);
        // Worked out here but used only in the authority line at the end.
        boolean mine = c.actors.contains(narrator.getUUID()) || c.actorKind.equals("anyone");
        // With no names, the key ends in the actor kind, for example who.player with an empty
        // argument; otherwise who.named gets the names joined, for example "Alex, Sam".
        out.append("\n").append(Component.translatable(
                "howto.reauthvainglory.who." + (c.actorNames.isEmpty() ? c.actorKind : "named"),
                String.join(", ", c.actorNames)));
        if (c.hasDestination()) {
            // A null position means only the dimension counts. The radius uses "near" first, then
            // "radius", then 8, cut to an int, so near 12.7 shows 12.
            out.append("\n").append(c.destPos == null
                    ? Component.translatable("howto.reauthvainglory.where_dim", c.destDim)
                    : Component.translatable("howto.reauthvainglory.where", c.destPos.getX(), c.destPos.getY(),
                            c.destPos.getZ(), c.destDim, cond.contains("near") ? (int) cond.getDouble("near")
                                                        : cond.contains("radius") ? (int) cond.getDouble("radius") : 8));
        }
        // Overdue chapters show 0.0. A day is 24000 ticks, so 36000 ticks left shows 1.5; the
        // default locale may print a comma instead.
        long left = Math.max(0, c.deadline - narrator.level().getGameTime());
        out.append("\n").append(Component.translatable("howto.reauthvainglory.deadline", String.format("%.1f", left / 24000f)));
        // The progress line appears only when there is a count to reach and at least one step is
        // done.
        if (cond.contains("count") && c.progress > 0) {
            out.append("\n").append(Component.translatable("howto.reauthvainglory.progress", c.progress, cond.getInt("count")));
        }
        // Authorities are also told whether the chapter is their own.
        if (VaingloryAuthority.is(narrator)) {
            out.append("\n").append(Component.translatable(mine ? "howto.reauthvainglory.yours" : "howto.reauthvainglory.theirs"));
        }
        return out;
    }

    /** The registry name tried as a mob, then an item, then a block; tags and unparsable names come back raw. */
    static Object name(String id) {
        if (id == null || id.isEmpty()) return Component.translatable("howto.reauthvainglory.something");
        // Tags are returned with their "#" as typed.
        if (id.startsWith("#")) return id;
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return id;
        // Entity types are checked first, so an id registered as both an entity and an item shows
        // the entity's name.
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) return BuiltInRegistries.ENTITY_TYPE.get(rl).getDescription();
        if (BuiltInRegistries.ITEM.containsKey(rl)) return BuiltInRegistries.ITEM.get(rl).getDescription();
        // Otherwise "mymod:dark_stone" comes back as "dark stone".
        if (BuiltInRegistries.BLOCK.containsKey(rl)) return BuiltInRegistries.BLOCK.get(rl).getName();
        // Anything else: a readable word beats a raw id.
        return rl.getPath().replace('_', ' ');
    }

    static Object advancement(ServerPlayer p, String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        // An id that does not parse, or an advancement the server does not have, gives null here.
        AdvancementHolder adv = rl == null ? null : p.server.getAdvancements().get(rl);
        // Advancements with no display, such as hidden ones, show their raw id.
        return adv != null && adv.value().display().isPresent() ? adv.value().display().get().getTitle() : id;
    }
}
