package com.alvevo.vainglory.story;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * One chapter of a player's book: what has to be done, by whom and by when, saved to and loaded from NBT.
 */
public final class Chapter {
    /** Short random id. */
    public String id = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Empty when the chapter came from no template.
     */
    public String template = "";
    /** Which source produced this chapter. */
    public String source = "script";
    /** The sentence shown in the book, as component JSON. */
    public String sentence = "";
    /** The machine-checkable condition; its "type" key names the kind. */
    public CompoundTag cond = new CompoundTag();

    /** Who may complete the chapter, e.g. "anyone" or "player". */
    public String actorKind = "anyone";
    /** Resolved actors in placeholder order. */
    public List<UUID> actors = new ArrayList<>();
    /** Actor names as saved with the chapter. */
    public List<String> actorNames = new ArrayList<>();

    /** Destination dimension id; empty when the chapter has no destination. */
    public String destDim = "";
    /**
     * Null when there is no destination; saved only when set, as a packed long.
     */
    public BlockPos destPos = null;

    public long started;
    public long deadline;
    /**
     * Saved under the key "mp".
     */
    public boolean multiplayer;
    public int reward;
    /** Saved only when set. */
    public UUID gospelHolder;

    /** Chronicle data for this chapter. */
    public CompoundTag story = new CompoundTag();
    /** Progress counter. */
    public int progress;

    /** The sentence as a component; falls back to the raw text if it can't be parsed. */
    public Component sentence() {
        try {
            Component c = Component.Serializer.fromJson(sentence, RegistryAccess.EMPTY);
            // JSON that parses to nothing shows "?", while malformed JSON shows the raw text
            // instead.
            return c == null ? Component.literal("?") : c;
        } catch (RuntimeException bad) {
            return Component.literal(sentence);
        }
    }

    public String type() { return cond.getString("type"); }

    public boolean hasDestination() { return !destDim.isEmpty(); }
    public ResourceKey<Level> dimension() {
        // An unparsable dimension id falls back to the overworld.
        ResourceLocation rl = ResourceLocation.tryParse(destDim);
        return rl == null ? Level.OVERWORLD : ResourceKey.create(Registries.DIMENSION, rl);
    }

    /** The i-th actor's UUID, or null if there is none. */
    public UUID role(int i) { return i < actors.size() ? actors.get(i) : null; }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", id); t.putString("template", template); t.putString("source", source);
        // cond and story are copied so later edits to the chapter don't change the saved tag.
        t.putString("sentence", sentence); t.put("cond", cond.copy()); t.putString("actorKind", actorKind);
        ListTag a = new ListTag(), n = new ListTag();
        for (UUID u : actors) a.add(StringTag.valueOf(u.toString()));
        for (String s : actorNames) n.add(StringTag.valueOf(s));
        t.put("actors", a); t.put("actorNames", n);
        t.putString("destDim", destDim);
        if (destPos != null) t.putLong("destPos", destPos.asLong());
        t.putLong("started", started); t.putLong("deadline", deadline); t.putBoolean("mp", multiplayer);
        t.putInt("reward", reward);
        if (gospelHolder != null) t.putUUID("gospel", gospelHolder);
        t.putInt("progress", progress); t.put("story", story.copy());
        return t;
    }

    public static Chapter load(CompoundTag t) {
        Chapter c = new Chapter();
        // Missing keys read back as empty strings, 0 or false, so a tag without "id" yields an
        // empty id, not a random one.
        c.id = t.getString("id"); c.template = t.getString("template"); c.source = t.getString("source");
        c.sentence = t.getString("sentence"); c.cond = t.getCompound("cond"); c.actorKind = t.getString("actorKind");
        // A list of another type reads as empty.
        ListTag a = t.getList("actors", Tag.TAG_STRING), n = t.getList("actorNames", Tag.TAG_STRING);
        // A malformed UUID string throws and aborts the whole load.
        for (int i = 0; i < a.size(); i++) c.actors.add(UUID.fromString(a.getString(i)));
        for (int i = 0; i < n.size(); i++) c.actorNames.add(n.getString(i));
        c.destDim = t.getString("destDim");
        c.destPos = t.contains("destPos") ? BlockPos.of(t.getLong("destPos")) : null;
        c.started = t.getLong("started"); c.deadline = t.getLong("deadline"); c.multiplayer = t.getBoolean("mp");
        c.reward = t.getInt("reward");
        c.gospelHolder = t.hasUUID("gospel") ? t.getUUID("gospel") : null;
        c.progress = t.getInt("progress"); c.story = t.getCompound("story");
        return c;
    }

}
