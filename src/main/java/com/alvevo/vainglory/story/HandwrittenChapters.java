/*
 * Loads chapter templates from JSON data-pack files and offers them as the chapter source with id
 * "script". The static subscriber registers a fresh listener on each reload event. Its apply then
 * clears the shared static ALL list and refills it from every file, so offer returns the set from
 * the latest load to every player. Each JSON object goes through parse, which fills in defaults
 * and turns the condition, destination and story blocks into NBT. parseSolo rewrites a copy of the
 * object and then reuses parse.
 */
package com.alvevo.vainglory.story;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.alvevo.vainglory.VaingloryMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Data-pack chapters, loaded from the vainglory_chapters folder.
 * A file holds either one chapter object or a "chapters" array of them.
 * A chapter with "requires" is skipped unless that mod is loaded.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class HandwrittenChapters extends SimpleJsonResourceReloadListener implements ChapterSource {

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Every instance shares this list, and apply clears and refills it in place; offer returns
     * this same list, so callers holding it see later reloads.
     */
    public static final List<ChapterTemplate> ALL = new ArrayList<>();

    /**
     * The map that apply receives is keyed by resource locations under this folder, and each key's
     * namespace becomes the prefix of the ids of that file's chapters.
     */
    public HandwrittenChapters() { super(GSON, "vainglory_chapters"); }

    @SubscribeEvent
    public static void onReload(AddReloadListenerEvent e) { e.addListener(new HandwrittenChapters()); }

    @Override public String id() { return "script"; }
    @Override public List<ChapterTemplate> offer(ServerPlayer bearer) { return ALL; }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager rm, ProfilerFiller prof) {
        ALL.clear();
        for (var file : files.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            // A file that is not an object, or whose "chapters" is not a list of objects, is
            // logged and skipped while the other files still load.
            try {
                JsonObject root = file.getValue().getAsJsonObject();
                // A root that has "chapters" is treated only as a container, so any other keys
                // beside that array are ignored.
                if (root.has("chapters")) root.getAsJsonArray("chapters").forEach(j -> list.add(j.getAsJsonObject()));
                else list.add(root);
            } catch (RuntimeException bad) {
                VaingloryMod.LOGGER.error("[Vainglory] chapters in {} are broken: {}", file.getKey(), bad.getMessage());
                continue;
            }
            for (JsonObject o : list) {
                try {
                    // A missing or empty "requires" means no dependency; with "requires":
                    // "somemod" the chapter is kept only while a mod with id somemod is loaded.
                    String requires = GsonHelper.getAsString(o, "requires", "");
                    if (!requires.isEmpty() && !ModList.get().isLoaded(requires)) continue;
                    // The base chapter is added before its solo variant, so if the solo block
                    // fails to parse, the base chapter still stays in ALL.
                    ALL.add(parse(file.getKey().getNamespace(), o));
                    // a "solo" block adds a second, solo-only variant of the same chapter
                    if (o.has("solo")) ALL.add(parseSolo(file.getKey().getNamespace(), o));
                } catch (RuntimeException bad) {
                    VaingloryMod.LOGGER.error("[Vainglory] chapter in {} is broken: {}",
                            file.getKey(), bad.getMessage());
                }
            }
        }
        // The count includes the solo variants, so one chapter with a "solo" block counts as two.
        VaingloryMod.LOGGER.info("[Vainglory] {} hand-written chapters", ALL.size());
    }

    /**
     * A missing "id" makes GsonHelper throw, which apply catches. Defaults: actor "player", roles
     * 1, days 3, multiplayer false, weight 10, reward 0, and empty compounds for destination and
     * story. For example, id "flood" in namespace "vainglory" with no "sentence" becomes
     * vainglory:flood with key chapter.vainglory.flood.
     */
    static ChapterTemplate parse(String namespace, JsonObject o) {
        String id = GsonHelper.getAsString(o, "id");
        String sentence = GsonHelper.getAsString(o, "sentence", "chapter." + namespace + "." + id);
        CompoundTag cond = toNbt(o.getAsJsonObject("condition"));
        CompoundTag dest = o.has("destination") ? toNbt(o.getAsJsonObject("destination")) : new CompoundTag();
        return new ChapterTemplate(
                namespace + ":" + id, "script", Component.translatable(sentence), cond,
                GsonHelper.getAsString(o, "actor", "player"),
                GsonHelper.getAsInt(o, "roles", 1),
                dest,
                GsonHelper.getAsInt(o, "days", 3),
                GsonHelper.getAsBoolean(o, "multiplayer", false),
                GsonHelper.getAsInt(o, "weight", 10),
                GsonHelper.getAsInt(o, "reward", 0),
                o.has("story") ? toNbt(o.getAsJsonObject("story")) : new CompoundTag());
    }

    // Copies the chapter, overlays the solo block's keys, makes it single-player for anyone,
    // drops roles, keeps the destination only if the solo block gives one, and marks it solo_only.
    static ChapterTemplate parseSolo(String namespace, JsonObject o) {
        JsonObject solo = o.getAsJsonObject("solo");
        JsonObject copy = o.deepCopy(); copy.remove("solo");
        // Solo keys replace same-named chapter keys. The id, actor, multiplayer and roles changes
        // come afterwards, so a solo block cannot set those.
        for (String k : solo.keySet()) copy.add(k, solo.get(k));
        // The suffix keeps the variant's id distinct: flood becomes vainglory:flood_solo. Its
        // default sentence key becomes chapter.vainglory.flood_solo unless a "sentence" is given.
        copy.addProperty("id", GsonHelper.getAsString(o, "id") + "_solo");
        copy.addProperty("actor", "anyone");
        copy.addProperty("multiplayer", false);
        copy.remove("roles");
        if (!solo.has("destination")) copy.remove("destination");
        ChapterTemplate t = parse(namespace, copy);
        // The flag is added after parsing, so it is present even when there is no story block and
        // the compound starts empty.
        t.story().putBoolean("solo_only", true);
        return t;
    }

    static CompoundTag toNbt(JsonObject o) {
        // JSON booleans arrive as byte tags, which getBoolean on the compound reads back as true
        // when nonzero.
        Tag t = JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, o);
        return t instanceof CompoundTag c ? c : new CompoundTag();
    }
}
