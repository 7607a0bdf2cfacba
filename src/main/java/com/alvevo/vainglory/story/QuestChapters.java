/*
 * Turns quests from optional quest mods into chapter pages and reports their completions as
 * "quest" happenings. register checks the config flag and which mods are loaded, then start has
 * each adapter look up that mod's classes and methods by reflection in hook and subscribe a proxy
 * listener to completions. Only after hook succeeds is the adapter added as a chapter source.
 * Later, offer calls read, which walks the quests, keeps those some lacker has not finished and
 * can take up, names their kind from task types and builds a template with page. A failing hook
 * leaves the adapter unregistered; a failing read marks it broken so active turns false.
 */
package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
 * Quest packs become chapters. Completions are subscribed to and open quests
 * are read through thin reflection guarded by loadedness and try/catch —
 * optional mods are never required types, and their absence registers nothing.
 */
final class QuestChapters {
    private QuestChapters() {}

    /** Each adapter guards itself. */
    static void register() {
        // The same flag is checked again in Adapter.active, so turning it off later also silences
        // adapters already registered.
        if (!VaingloryConfig.get(VaingloryConfig.QUEST_CHAPTERS, true)) return;
        if (loaded("ftbquests")) start(new Ftb());
        if (loaded("heracles")) start(new Heracles());
    }

    private static boolean loaded(String mod) {
        // ModList.get() is tested for null before isLoaded is asked, so an absent mod list counts
        // as "not loaded".
        return ModList.get() != null && ModList.get().isLoaded(mod);
    }

    /**
     * hook runs before addSource, so an adapter whose lookups throw is never added. Throwable is
     * caught so that missing classes or methods, and linkage errors, end here as a warning.
     */
    private static void start(Adapter a) {
        try {
            a.hook();
            Chapters.addSource(a);
            VaingloryMod.LOGGER.info("[Vainglory] quest chapters from {}", a.id());
        } catch (Throwable t) {
            VaingloryMod.LOGGER.warn("[Vainglory] {} is installed but its quests could not be read ({}): no pages from it",
                a.id(), t.toString());
        }
    }

    private abstract static class Adapter implements ChapterSource {
        /**
         * Set by the first failing read; nothing in this class clears it, so the adapter stays
         * inactive for the rest of the run.
         */
        private boolean broken;

        @Override public boolean active() {
            return !broken && VaingloryConfig.get(VaingloryConfig.QUEST_CHAPTERS, true);
        }

        /**
         * Wraps read so that a reflection failure yields an empty list and flips broken instead of
         * propagating to the chapter machinery.
         */
        @Override public List<ChapterTemplate> offer(ServerPlayer bearer) {
            try {
                return read(bearer);
            } catch (Throwable t) {
                broken = true;
                VaingloryMod.LOGGER.warn("[Vainglory] reading {} failed ({}): its pages are off until restart",
                    id(), t.toString());
                return List.of();
            }
        }

        /** Subscribe to completions (called once, loaded-guarded registration). */
        abstract void hook() throws Exception;

        /** Offer pages for quests the lackers haven't finished and can see now. */
        abstract List<ChapterTemplate> read(ServerPlayer bearer) throws Exception;
    }

    /** The folk whose quests count: every other online player, or the bearer alone when nobody else is on. */
    static List<ServerPlayer> lackers(ServerPlayer bearer) {
        // Players are compared by identity with the bearer. With the bearer and two others online
        // the result is the two others; with only the bearer it is a one-element list holding the
        // bearer, which read detects by checking the first element.
        List<ServerPlayer> online = new ArrayList<>();
        for (ServerPlayer p : bearer.server.getPlayerList().getPlayers()) if (p != bearer) online.add(p);
        return online.isEmpty() ? List.of(bearer) : online;
    }

    static void completed(ServerPlayer player, String questId) {
        if (player == null) return;
        // The happening uses the type "quest" and the quest id, the same strings page writes into
        // each template's condition as "type" and "what".
        Chapters.happen(Happening.of("quest", player, questId, player.position(), player.serverLevel()));
    }

    private static final class Ftb extends Adapter {
        /**
         * All filled by hook; read assumes hook has already run, since the fields are null before
         * it.
         */
        private Field instance;
        private Method allChapters, chapterQuests, titleOf, codeOf, teamData, isCompleted, canStart,
            visible, tasks, taskType, typeId;

        @Override public String id() { return "ftbquests"; }

        @Override void hook() throws Exception {
            Class<?> sqf = Class.forName("dev.ftb.mods.ftbquests.quest.ServerQuestFile");
            Class<?> quest = Class.forName("dev.ftb.mods.ftbquests.quest.Quest");
            Class<?> team = Class.forName("dev.ftb.mods.ftbquests.quest.TeamData");
            Class<?> base = Class.forName("dev.ftb.mods.ftbquests.quest.QuestObjectBase");
            // The static INSTANCE field is read again on every read call because it can be null,
            // and read then returns no pages.
            instance = sqf.getField("INSTANCE");
            allChapters = sqf.getMethod("getAllChapters");
            teamData = sqf.getMethod("getOrCreateTeamData", Entity.class);
            Class<?> chapter = Class.forName("dev.ftb.mods.ftbquests.quest.Chapter");
            chapterQuests = chapter.getMethod("getQuests");
            titleOf = base.getMethod("getTitle");
            codeOf = base.getMethod("getCodeString");
            isCompleted = team.getMethod("isCompleted",
                Class.forName("dev.ftb.mods.ftbquests.quest.QuestObject"));
            canStart = team.getMethod("canStartTasks", quest);
            visible = quest.getMethod("isVisible", team);
            tasks = quest.getMethod("getTasks");
            Class<?> task = Class.forName("dev.ftb.mods.ftbquests.quest.task.Task");
            taskType = task.getMethod("getType");
            Class<?> tt = Class.forName("dev.ftb.mods.ftbquests.quest.task.TaskType");
            typeId = tt.getMethod("getTypeId");
            // A completed quest becomes a happening for each online member of the team.
            Class<?> eventClass = Class.forName("dev.ftb.mods.ftbquests.events.ObjectCompletedEvent");
            // QUEST is a static event object; the listener is later registered on it.
            Object questEvent = eventClass.getField("QUEST").get(null);
            Class<?> actorC = Class.forName("dev.architectury.event.EventActor");
            // This result is returned by the listener after every completion, including ones whose
            // data could not be read.
            Object pass = Class.forName("dev.architectury.event.EventResult")
                .getMethod("pass").invoke(null);
            Method getQuest = Class.forName("dev.ftb.mods.ftbquests.events.ObjectCompletedEvent$QuestEvent")
                .getMethod("getQuest");
            Method online = Class.forName("dev.ftb.mods.ftbquests.events.ObjectProgressEvent")
                .getMethod("getOnlineMembers");
            // The proxy's single argument is the completion event. The quest's code string becomes
            // the id, the same form read uses for page ids, and each online team member gets a
            // happening.
            Object actor = listener(actorC, "vainglory-ftbquests", args -> {
                try {
                    String id = (String) codeOf.invoke(getQuest.invoke(args[0]));
                    for (Object p : (List<?>) online.invoke(args[0]))
                        completed((ServerPlayer) p, id);
                } catch (Throwable t) {
                    VaingloryMod.LOGGER.warn("[Vainglory] an FTB quest completion could not be read: {}", t.toString());
                }
                return pass;
            });
            // register is called on the QUEST event instance with the proxy as its listener.
            Class.forName("dev.architectury.event.Event").getMethod("register", Object.class)
                .invoke(questEvent, actor);
        }

        @Override @SuppressWarnings("unchecked")
        List<ChapterTemplate> read(ServerPlayer bearer) throws Exception {
            Object file = instance.get(null);
            if (file == null) return List.of();
            List<ServerPlayer> lackers = lackers(bearer);
            // True only when nobody but the bearer is online, and page then sets the template to
            // "anyone" instead of "player".
            boolean alone = lackers.get(0) == bearer;
            List<ChapterTemplate> out = new ArrayList<>();
            for (Object chapter : (List<?>) allChapters.invoke(file)) {
                Component chapterName = (Component) titleOf.invoke(chapter);
                for (Object q : (List<?>) chapterQuests.invoke(chapter)) {
                    boolean someoneLacks = false;
                    // A quest is kept as soon as one lacker's team has not completed it, can start
                    // its tasks, and can see it. The loop breaks on the first such lacker.
                    for (ServerPlayer p : lackers) {
                        // Team data is fetched through getOrCreateTeamData, once per lacker per
                        // quest.
                        Object td = teamData.invoke(file, p);
                        if (!(boolean) isCompleted.invoke(td, q) && (boolean) canStart.invoke(td, q)
                            && (boolean) visible.invoke(q, td)) { someoneLacks = true; break; }
                    }
                    if (!someoneLacks) continue;
                    List<String> types = new ArrayList<>();
                    // Each task's type id is turned into a string for kind, which only looks at
                    // substrings.
                    for (Object t : (Collection<?>) tasks.invoke(q))
                        types.add(String.valueOf(typeId.invoke(taskType.invoke(t))));
                    out.add(page(id(), (String) codeOf.invoke(q), (Component) titleOf.invoke(q),
                        chapterName, kind(types), alone));
                }
            }
            return out;
        }
    }

    private static final class Heracles extends Adapter {
        private Method quests, progress, isComplete, display, dependencies, title, groups, tasks, taskType, typeId;

        @Override public String id() { return "heracles"; }

        @Override @SuppressWarnings("unchecked")
        void hook() throws Exception {
            Class<?> quest = Class.forName("earth.terrarium.heracles.api.quests.Quest");
            Class<?> qdisplay = Class.forName("earth.terrarium.heracles.api.quests.QuestDisplay");
            // quests is static: it is invoked with a null receiver, and read treats its result as
            // a map from quest id to quest.
            quests = Class.forName("earth.terrarium.heracles.common.handlers.quests.QuestHandler").getMethod("quests");
            progress = Class.forName("earth.terrarium.heracles.common.handlers.progress.QuestProgressHandler")
                .getMethod("getProgress", MinecraftServer.class, UUID.class);
            isComplete = Class.forName("earth.terrarium.heracles.common.handlers.progress.QuestsProgress")
                .getMethod("isComplete", String.class);
            display = quest.getMethod("display");
            dependencies = quest.getMethod("dependencies");
            tasks = quest.getMethod("tasks");
            title = qdisplay.getMethod("title");
            groups = qdisplay.getMethod("groups");
            taskType = Class.forName("earth.terrarium.heracles.api.tasks.QuestTask").getMethod("type");
            typeId = Class.forName("earth.terrarium.heracles.api.tasks.QuestTaskType").getMethod("id");
            // A completed quest becomes a happening for the player who completed it.
            Class<?> type = Class.forName("earth.terrarium.heracles.api.events.HeraclesEvents$QuestCompleteListener");
            Class<?> target = Class.forName("earth.terrarium.heracles.api.events.QuestEventTarget");
            Method targetId = target.getMethod("id");
            Method targetPlayer = target.getMethod("player");
            // The argument is the event target; its player and quest id go straight to completed,
            // and the listener returns null.
            Object l = listener(type, "vainglory-heracles", args -> {
                try {
                    completed((ServerPlayer) targetPlayer.invoke(args[0]), (String) targetId.invoke(args[0]));
                } catch (Throwable t) {
                    VaingloryMod.LOGGER.warn("[Vainglory] a Heracles quest completion could not be read: {}", t.toString());
                }
                return null;
            });
            // register is a static method on the listener type itself, taking the proxy.
            type.getMethod("register", type).invoke(null, l);
        }

        @Override @SuppressWarnings("unchecked")
        List<ChapterTemplate> read(ServerPlayer bearer) throws Exception {
            List<ServerPlayer> lackers = lackers(bearer);
            boolean alone = lackers.get(0) == bearer;
            List<ChapterTemplate> out = new ArrayList<>();
            // The map keys are the quest ids used both for isComplete and as the page id.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) quests.invoke(null)).entrySet()) {
                String id = (String) e.getKey();
                Object q = e.getValue();
                boolean someoneLacks = false;
                for (ServerPlayer p : lackers) {
                    // Progress is looked up per lacker using the bearer's server.
                    Object prog = progress.invoke(null, bearer.server, p.getUUID());
                    // A lacker counts when the quest is incomplete for them and every dependency
                    // is complete. An empty dependency set leaves open true, so root quests are
                    // offered.
                    if ((boolean) isComplete.invoke(prog, id)) continue;
                    boolean open = true;
                    for (Object dep : (Set<?>) dependencies.invoke(q))
                        if (!(boolean) isComplete.invoke(prog, dep)) { open = false; break; }
                    if (open) { someoneLacks = true; break; }
                }
                if (!someoneLacks) continue;
                Object d = display.invoke(q);
                Map<?, ?> g = (Map<?, ?>) groups.invoke(d);
                // A quest with no group gets a translated fallback chapter name; otherwise the
                // first key of its groups map is used, so which group wins follows that map's
                // iteration order.
                Component chapter = g.isEmpty() ? Component.translatable("script.reauthvainglory.quest.no_chapter")
                    : Component.literal(String.valueOf(g.keySet().iterator().next()));
                List<String> types = new ArrayList<>();
                // Tasks come as a map, and only its values are read for their type ids.
                for (Object t : ((Map<?, ?>) tasks.invoke(q)).values())
                    types.add(String.valueOf(typeId.invoke(taskType.invoke(t))));
                out.add(page(id(), id, (Component) title.invoke(d), chapter, kind(types), alone));
            }
            return out;
        }
    }

    /**
     * Each type id lands in exactly one counter, and the largest counter wins. Ties go kill, then
     * travel, then gather, then deed. For example, ["item", "kill", "dimension", "item"] gives
     * gather 2, the others 1, so "gather".
     */
    static String kind(Collection<String> taskTypes) {
        int kill = 0, gather = 0, travel = 0, deed = 0;
        for (String t : taskTypes) {
            String s = t.toLowerCase(Locale.ROOT);
            // The test order matters: "kill" is checked first, so an id containing both "kill" and
            // "item" counts as kill.
            if (s.contains("kill")) kill++;
            else if (s.contains("item") || s.contains("fluid") || s.contains("recipe")
                || s.contains("gather") || s.contains("energy")) gather++;
            else if (s.contains("dimension") || s.contains("biome") || s.contains("structure")
                || s.contains("location")) travel++;
            else deed++;
        }
        int max = Math.max(Math.max(kill, gather), Math.max(travel, deed));
        // max is zero only for an empty collection, because every id adds to some counter.
        if (max == 0) return "deed";
        return kill == max ? "kill" : travel == max ? "travel" : gather == max ? "gather" : "deed";
    }

    /**
     * Builds one template per quest. Its id is source plus ":" plus the quest id, and its
     * condition waits for a "quest" happening with that id. Its story keys and title are chosen by
     * kind.
     */
    static ChapterTemplate page(String source, String questId, Component title, Component chapter,
                                String kind, boolean alone) {
        CompoundTag cond = new CompoundTag();
        cond.putString("type", "quest");
        cond.putString("what", questId);
        CompoundTag story = new CompoundTag();
        story.putString("written", "chronicle.reauthvainglory.quest." + kind + ".written");
        story.putString("unwritten", "chronicle.reauthvainglory.quest." + kind + ".unwritten");
        // Title then chapter, serialized to JSON with empty registry access, in the same order as
        // the arguments of the translatable chapter title.
        ListTag args = new ListTag();
        args.add(StringTag.valueOf(
            Component.Serializer.toJson(title, RegistryAccess.EMPTY)));
        args.add(StringTag.valueOf(
            Component.Serializer.toJson(chapter, RegistryAccess.EMPTY)));
        story.put("args", args);
        return new ChapterTemplate(source + ":" + questId, source,
            Component.translatable("chapter.reauthvainglory.quest." + kind, title, chapter), cond,
            alone ? "anyone" : "player", 1, new CompoundTag(), 4, false, 3, 0, story);
    }

    /** proxy-based listener for not-compile-time types (architectury EventActor, Heracles listener). */
    static Object listener(Class<?> type, String name, Function<Object[], Object> body) {
        // The proxy is created in the target type's class loader, so it implements an interface
        // not known when this class is compiled.
        return Proxy.newProxyInstance(type.getClassLoader(),
            new Class[]{type}, (proxy, method, args) -> {
                // Object methods are answered locally: equals by identity, hashCode by identity
                // hash, and anything else (toString) returns name. All interface methods go to
                // body.
                if (method.getDeclaringClass() == Object.class) {
                    return switch (method.getName()) {
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        default -> name;
                    };
                }
                return body.apply(args);
            });
    }
}
