/*
 * Keeps a per-player story book in the player's persistent data: open pages under "Chapters",
 * gospels under "Gospels", a capped "Chronicle", string "Marks", and the current main-story node
 * in "MainNode". tick runs every 100 player ticks; it expires overdue pages, checks their
 * conditions (attack pages spawn and count their own mobs), resolves them, may draw a new page,
 * then handles gospels, thread decay and fading. happen resolves pages and gospels from a single
 * event for every authority bearer. fulfil and fail both adjust thread, set marks and write a
 * chronicle line, then call turn, which moves the main node and may append the next main page to
 * the caller's list. Each caller saves that same list afterwards, so that page is kept.
 */
package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VNames;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.facts.Cast;
import com.alvevo.vainglory.facts.Fact;
import com.alvevo.vainglory.minds.Minds;
import com.alvevo.vainglory.minds.Senses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * "The Chapters".
 *
 * Keeps each player's active pages and gospels, checks their conditions, rewards or
 * punishes their outcome, and turns the main story to its next node. Side pages are
 * drawn from the registered sources, weighted, and gated by the player's marks.
 *
 * Every resolution writes a line into the chronicle.
 */
public final class Chapters {

    /**
     * Shared by draw and forceNew. It holds at most one source per id, in insertion order, and
     * that order sets the order of the weighted pool.
     */
    private static final List<ChapterSource> SOURCES = new ArrayList<>();
    /**
     * Single instance registered by registerSources. Template lookups below read
     * HandwrittenChapters.ALL directly, so they work even before any source is registered.
     */
    private static final HandwrittenChapters HANDWRITTEN = new HandwrittenChapters();

    /** Every story begins here. */
    public static final String FIRST_PAGE = "reauthvainglory:prologue_witch";

    /**
     * Static-only holder; never instantiated.
     */
    private Chapters() {}

    // ------------------------------------------------------------------
    // Sources
    // ------------------------------------------------------------------

    public static void addSource(ChapterSource s) {
        // Dropping any source with the same id first keeps one source per id; the new one goes to
        // the end of the list.
        SOURCES.removeIf(x -> x.id().equals(s.id()));
        SOURCES.add(s);
    }

    /** Registered sources; addSource() replaces one with the same id. */
    public static List<ChapterSource> sources() { return SOURCES; }

    /**
     * Calling this again does not duplicate the two sources added here, because addSource replaces
     * by id.
     */
    public static void registerSources() {
        addSource(HANDWRITTEN);
        addSource(new AdvancementChapters());
        QuestChapters.register();
    }

    // ------------------------------------------------------------------
    // The book
    // ------------------------------------------------------------------

    public static List<Chapter> active(ServerPlayer p) {
        // Each call decodes a fresh list from NBT, so edits to it persist only through save.
        List<Chapter> out = new ArrayList<>();
        ListTag list = VData.root(p).getList("Chapters", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) out.add(Chapter.load(list.getCompound(i)));
        return out;
    }

    /**
     * Replaces the whole stored list; the order of the list passed in becomes the stored order
     * that forceEnd indexes.
     */
    static void save(ServerPlayer p, List<Chapter> chapters) {
        ListTag list = new ListTag();
        for (Chapter c : chapters) list.add(c.save());
        VData.root(p).put("Chapters", list);
    }

    /**
     * Same fresh-copy rule as active: nothing is stored until saveGospels.
     */
    public static List<Chapter> gospels(ServerPlayer p) {
        List<Chapter> out = new ArrayList<>();
        ListTag list = VData.root(p).getList("Gospels", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) out.add(Chapter.load(list.getCompound(i)));
        return out;
    }

    /**
     * Replaces the whole "Gospels" list.
     */
    static void saveGospels(ServerPlayer p, List<Chapter> chapters) {
        ListTag list = new ListTag();
        for (Chapter c : chapters) list.add(c.save());
        VData.root(p).put("Gospels", list);
    }

    /** The chronicle: [{day, text, ok, main, act}]. */
    public static ListTag chronicle(ServerPlayer p) {
        return VData.root(p).getList("Chronicle", Tag.TAG_COMPOUND);
    }

    /**
     * The story picks its own translation key per outcome; without one, a generic line wraps the
     * page's sentence.
     */
    private static void write(ServerPlayer p, Chapter c, boolean ok) {
        String key = c.story.getString(ok ? "written" : "unwritten");
        Component line;
        if (key.isEmpty()) {
            line = Component.translatable(ok ? "chronicle.reauthvainglory.generic.written"
                    : "chronicle.reauthvainglory.generic.unwritten", c.sentence());
        } else {
            // the actors' names come first; the player stands in when there are none.
            List<Object> args = new ArrayList<>(c.actorNames);
            // The player's name is therefore always the first argument when no actors are named.
            if (args.isEmpty()) args.add(VNames.full(p));
            // extra args are JSON-serialized Components.
            if (c.story.contains("arg")) {
                // A single "arg" goes before the "args" list. For example, with two actors, "arg"
                // becomes the third format argument and the first "args" entry the fourth.
                args.add(Component.Serializer.fromJson(c.story.getString("arg"), RegistryAccess.EMPTY));
            }
            for (Tag t : c.story.getList("args", Tag.TAG_STRING)) {
                args.add(Component.Serializer.fromJson(t.getAsString(), RegistryAccess.EMPTY));
            }
            // Arguments are passed in this exact order, so the translation's positional
            // placeholders must follow it.
            line = Component.translatable(key, args.toArray());
        }
        // each line is joined to the previous one with a connective.
        ListTag l = chronicle(p);
        // Whole in-game days since the world began, e.g. a day time of 50000 gives day 2.
        long day = p.level().getDayTime() / 24000L;
        boolean main = c.story.getBoolean("main");
        if (!l.isEmpty()) {
            // The newest entry, which can be a side or main page; only its day and ok flag are
            // read.
            CompoundTag prev = l.getCompound(l.size() - 1);
            // For example, a previous entry on day 2 and now day 5 gives a gap of 3, which reads
            // "later".
            long gap = day - prev.getLong("day");
            // a long gap reads "later"; side pages read "meanwhile"; main pages depend on the outcomes.
            String join = gap >= 3 ? "later"
                    : (!main ? "meanwhile"
                    : prev.getBoolean("ok") == ok ? (ok ? "thus" : "still")
                    : (ok ? "yet" : "but"));
            // The very first entry has no connective because the list is empty.
            line = Component.translatable("chronicle.reauthvainglory.join." + join, line);
        }
        CompoundTag e = new CompoundTag();
        e.putLong("day", day);
        e.putString("text", Component.Serializer.toJson(line, RegistryAccess.EMPTY));
        e.putBoolean("ok", ok);
        e.putBoolean("main", main);
        e.putString("act", c.story.getString("act"));
        // Each entry keeps its day and ok flag so the next call can choose its connective.
        l.add(e);
        while (l.size() > 400) l.remove(0);   // the book does not grow forever
        // Stored back explicitly, since the list read from an absent key is not yet part of the
        // data.
        VData.root(p).put("Chronicle", l);
    }

    // ------------------------------------------------------------------
    // Tick
    // ------------------------------------------------------------------

    public static void tick(ServerPlayer p) {
        // Read before the gate; it is used for deadlines, gospels and thread decay.
        long now = p.level().getGameTime();
        // Everything below runs once per 100 player ticks, and the decay rate further down depends
        // on that.
        if (p.tickCount % 100 != 0) return;
        List<Chapter> active = active(p);
        boolean changed = false;
        MinecraftServer server = p.server;

        // Iterates a copy because pages are removed, and turn may append a new main page; the new
        // page is not checked until the next pass.
        for (Chapter c : new ArrayList<>(active)) {
            // Strictly past the deadline; a page whose deadline equals now still gets its
            // condition checked.
            if (now > c.deadline) {
                active.remove(c);
                fail(p, c, active);
                changed = true;
                continue;
            }
            boolean done;
            // Attack pages are handled in this class rather than by Conditions, because they spawn
            // and track entities.
            if (c.type().equals("attack")) {
                done = attack(p, c);
            } else {
                done = Conditions.state(c, server, p);
            }
            if (done) {
                active.remove(c);
                fulfil(p, c, active);
                changed = true;
            } else if (c.type().equals("attack") || c.type().equals("deposit")
                    || c.type().equals("stranger")) {
                // Saved even when unfinished, so progress written into the chapter during the
                // check is not lost.
                changed = true;   // these keep progress in the chapter itself
            }
        }

        // Drawing only happens when tickCount is also a multiple of 600, which means every sixth
        // pass through the 100-tick gate.
        int max = VaingloryConfig.get(VaingloryConfig.MAX_ACTIVE_CHAPTERS, 3);
        if (active.size() < max && p.tickCount % 600 == 0) {
            Chapter c = draw(p, active);
            if (c != null) {
                active.add(c);
                announce(p, c);
                changed = true;
            }
        }
        // A single save covers expiries, fulfilments, progress and a drawn page.
        if (changed) save(p, active);

        // Gospels keep their own list and are checked after the pages are saved.
        gospelTick(p, now);

        // A stored 0 means the value was never set, so the clock starts now instead of decaying at
        // once.
        long last = VData.root(p).getLong("LastFulfilled");
        if (last == 0) VData.root(p).putLong("LastFulfilled", now);
        else if (now - last > 24000L) {
            // This runs every 100 ticks, so 240 runs add up to one 24000-tick day. With the
            // default 100, each run takes about 0.417 and a full idle day takes 100.
            VData.addThread(p, -VaingloryConfig.get(VaingloryConfig.THREAD_DECAY_PER_DAY, 100) / 240.0);
        }
        fade(p);
    }

    // ------------------------------------------------------------------
    // Fading: a low thread hides the player from nearby players.
    // ------------------------------------------------------------------

    private static void fade(ServerPlayer p) {
        // Fading can be turned off by config.
        if (!VaingloryConfig.get(VaingloryConfig.FADE_ON_LOW_THREAD, true)) return;
        double t = VData.thread(p);
        // At 0 thread or below the chance is 0.6, at up to 150 it is 0.3, and above that it is 0.
        float chance = t <= 0 ? 0.6f : t <= 150 ? 0.3f : 0f;
        // A thread of exactly 150 returns here despite the 0.3 above. Otherwise the player fades
        // when the random roll is at or below the chance.
        if (t >= 150 || p.getRandom().nextFloat() > chance) return;
        // Hidden for 20 to 49 game ticks from now.
        long until = p.level().getGameTime() + 20 + p.getRandom().nextInt(30);
        for (ServerPlayer other : p.serverLevel().players()) {
            // Only other players within 48 blocks, compared on squared distance.
            if (other == p || other.distanceToSqr(p) > 48 * 48.0) continue;
            // Both calls share the same end time, so the two effects last equally long.
            Senses.hideFrom(p, other, until);
            Minds.unseen(other, p, until);
        }
    }

    // ------------------------------------------------------------------
    // Drawing: main node first, then a weighted side page.
    // ------------------------------------------------------------------

    private static Chapter draw(ServerPlayer p, List<Chapter> active) {
        // Template ids of open pages, so a side page is not opened twice.
        Set<String> busy = new HashSet<>();
        boolean mainBusy = false;
        for (Chapter c : active) {
            busy.add(c.template);
            mainBusy |= c.story.getBoolean("main");
        }
        // While no open page is flagged main, the stored main node (or the first page) is tried
        // first. If it cannot be made, side pages are drawn instead.
        if (!mainBusy) {
            String node = VData.root(p).getString("MainNode");
            ChapterTemplate t = template(node.isEmpty() ? FIRST_PAGE : node);
            Chapter c = t == null ? null : t.instantiate(p);
            if (c != null) return c;
        }
        // side pages: not already open, not main, not inserted, and with all their needed marks.
        List<ChapterTemplate> pool = new ArrayList<>();
        for (ChapterSource s : SOURCES) {
            // Inactive sources offer nothing.
            if (!s.active()) continue;
            for (ChapterTemplate t : s.offer(p)) {
                if (busy.contains(t.id())) continue;
                if (t.story().getBoolean("main")) continue;            // main pages come only by turning
                if (!t.story().getString("insert_after").isEmpty()) continue; // as do inserted pages
                // Every "needs" entry must hold, "!" entries included.
                if (!marked(p, t.story())) continue;
                pool.add(t);
            }
        }
        // Up to 12 tries. Each drawn template leaves the pool, so one that fails to instantiate is
        // not retried.
        for (int i = 0; i < 12 && !pool.isEmpty(); i++) {
            ChapterTemplate t = weighted(pool, p);
            pool.remove(t);
            Chapter c = t.instantiate(p);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Weight below 1 counts as 1, so every template stays drawable.
     */
    private static ChapterTemplate weighted(List<ChapterTemplate> pool, ServerPlayer p) {
        int total = 0;
        for (ChapterTemplate t : pool) total += Math.max(1, t.weight());
        // For example, weights 5, 0 and 3 count as 5, 1 and 3, for a total of 9. A roll of 5
        // leaves 0 after the first and -1 after the second, so the second template is picked.
        int r = p.getRandom().nextInt(Math.max(1, total));
        for (ChapterTemplate t : pool) {
            r -= Math.max(1, t.weight());
            if (r < 0) return t;
        }
        return pool.get(0);
    }

    /** All hand-written template ids. */
    public static List<String> templateIds() {
        // Only hand-written templates; other sources are not listed.
        List<String> out = new ArrayList<>();
        for (ChapterTemplate t : HandwrittenChapters.ALL) out.add(t.id());
        return out;
    }

    /** The hand-written templates marked as multiplayer. */
    public static List<String> multiplayerTemplateIds() {
        List<String> out = new ArrayList<>();
        for (ChapterTemplate t : HandwrittenChapters.ALL) {
            if (t.multiplayer()) out.add(t.id());
        }
        return out;
    }

    /**
     * Accepts a full id or the part after the colon, so "prologue_witch" finds
     * "reauthvainglory:prologue_witch". The first match in ALL order wins.
     */
    public static ChapterTemplate template(String id) {
        for (ChapterTemplate t : HandwrittenChapters.ALL) {
            if (t.id().equals(id) || t.id().endsWith(":" + id)) return t;
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Marks: the story remembers.
    // ------------------------------------------------------------------

    /** "!mark" tests for the absence of a mark; unprefixed marks test for presence. */
    public static boolean hasMark(ServerPlayer p, String mark) {
        // Presence is compared with the "!" stripped. The result is presence XOR negation: "x" is
        // true when x is set, and "!x" is true when it is not.
        boolean not = mark.startsWith("!");
        boolean has = VData.root(p).getList("Marks", Tag.TAG_STRING).contains(StringTag.valueOf(not ? mark.substring(1) : mark));
        return not != has;
    }

    /** Adds a single mark if it is not already set. */
    public static void addMark(ServerPlayer p, String mark) {
        // The list is written back after the add so a newly created list is stored.
        ListTag l = VData.root(p).getList("Marks", Tag.TAG_STRING);
        StringTag s = StringTag.valueOf(mark);
        if (!l.contains(s)) l.add(s);
        VData.root(p).put("Marks", l);
    }

    private static void mark(ServerPlayer p, CompoundTag story, String key) {
        // A missing or non-list key sets nothing.
        if (!(story.get(key) instanceof ListTag arr)) return;
        ListTag marks = VData.root(p).getList("Marks", Tag.TAG_STRING);
        for (int i = 0; i < arr.size(); i++) {
            StringTag s = StringTag.valueOf(arr.getString(i));
            // Duplicates are skipped, so each mark appears once.
            if (!marks.contains(s)) marks.add(s);
        }
        VData.root(p).put("Marks", marks);
    }

    private static boolean marked(ServerPlayer p, CompoundTag story) {
        // A story without "needs" is always allowed.
        if (!(story.get("needs") instanceof ListTag arr)) return true;
        for (int i = 0; i < arr.size(); i++) {
            if (!hasMark(p, arr.getString(i))) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------
    // Event intake
    // ------------------------------------------------------------------

    /** Resolves the pages and gospels that match a happening, for every authority bearer. */
    public static void happen(Happening h) {
        // Only players passing VaingloryAuthority.is are checked; each bearer's pages resolve
        // independently against the same happening.
        MinecraftServer server = h.level().getServer();
        for (ServerPlayer bearer : server.getPlayerList().getPlayers()) {
            if (!VaingloryAuthority.is(bearer)) continue;
            List<Chapter> active = active(bearer);
            boolean changed = false;
            // Copy for the same reason as in tick: a fulfilled main page can append its successor,
            // which is not matched against this happening.
            for (Chapter c : new ArrayList<>(active)) {
                if (Conditions.matches(c, h, bearer)) {
                    active.remove(c);
                    fulfil(bearer, c, active);
                    changed = true;
                }
            }
            if (changed) save(bearer, active);
            // gospels resolve from the same happening.
            List<Chapter> gs = gospels(bearer);
            boolean gospelsChanged = false;
            // Matched gospels only give thread and a chronicle line. They set no marks, do not
            // turn the story and do not reset LastFulfilled.
            for (Chapter c : new ArrayList<>(gs)) {
                if (Conditions.matches(c, h, bearer)) {
                    gs.remove(c);
                    Gospels.fulfilled(bearer, c);
                    write(bearer, c, true);
                    VData.addThread(bearer, c.reward);
                    gospelsChanged = true;
                }
            }
            if (gospelsChanged) saveGospels(bearer, gs);
        }
    }

    /**
     * A gospel resolves when its state holds or its deadline has passed. If both are true, success
     * wins.
     */
    private static void gospelTick(ServerPlayer p, long now) {
        List<Chapter> gs = gospels(p);
        boolean changed = false;
        for (Chapter c : new ArrayList<>(gs)) {
            boolean done = Conditions.state(c, p.server, p);
            if (!done && now <= c.deadline) continue;
            gs.remove(c);
            // Only success gives a reward; an expired gospel goes to Gospels.blank without a
            // thread penalty.
            if (done) { Gospels.fulfilled(p, c); VData.addThread(p, c.reward); }
            else Gospels.blank(p, c);
            write(p, c, done);
            changed = true;
        }
        if (changed) saveGospels(p, gs);
    }

    public static void onRewrite(ServerPlayer caster, Fact fact, Cast cast) {}

    // ------------------------------------------------------------------
    // Condition: attack - spawn once, progress = kills, done when none are left.
    // ------------------------------------------------------------------

    private static boolean attack(ServerPlayer p, Chapter c) {
        // The condition tag is changed in place; tick saves the chapter because attack pages
        // always set changed.
        CompoundTag cond = c.cond;
        // Uses the chapter's destination dimension when it has one, otherwise the player's.
        ServerLevel level = p.server.getLevel(c.hasDestination() ? c.dimension() : p.level().dimension());
        if (level == null) return false;

        // With no "spawned" list, the mobs have not appeared yet; this branch spawns them once.
        if (!cond.contains("spawned")) {
            long day = level.getDayTime() % 24000L;
            // Night is 13000 through 22500 of the day cycle, ends included.
            boolean isNight = day >= 13000L && day <= 22500L;
            if (cond.getBoolean("night") && !isNight) return false;   // spawn only at night
            BlockPos at = c.destPos != null ? c.destPos : p.blockPosition();
            // Retries on later ticks instead of spawning into an unloaded spot.
            if (!level.isLoaded(at)) return false;                    // wait until the spot is loaded
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(cond.getString("mob")));
            ListTag spawned = new ListTag();
            // A missing or zero "count" still spawns one mob.
            int count = Math.max(1, cond.getInt("count"));
            for (int i = 0; i < count; i++) {
                Entity e = type.create(level);
                // If creation fails, spawning stops and fewer UUIDs are recorded; the victory
                // check counts only those recorded.
                if (e == null) break;
                double ang = level.random.nextDouble() * Math.PI * 2;
                // A random point on a ring 10 to 20 blocks from the target, moved to the surface
                // height there.
                double dist = 10 + level.random.nextDouble() * 10;
                BlockPos col = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        BlockPos.containing(at.getX() + Math.cos(ang) * dist, at.getY(), at.getZ() + Math.sin(ang) * dist));
                e.moveTo(col.getX() + 0.5, col.getY(), col.getZ() + 0.5, level.random.nextFloat() * 360f, 0);
                if (e instanceof Mob mob) {
                    mob.finalizeSpawn(level, level.getCurrentDifficultyAt(col), MobSpawnType.EVENT, null);
                    // Persistent, so the mobs are not despawned for being far from players.
                    mob.setPersistenceRequired();
                }
                level.addFreshEntity(e);
                spawned.add(StringTag.valueOf(e.getUUID().toString()));
            }
            cond.put("spawned", spawned);
            // a night chapter does not outlive the night.
            if (cond.getBoolean("night")) {
                // The deadline is cut to 23500 in this day's cycle. For example, at a day time of
                // 14000 and game time 100000, it becomes at most 109500, after which the page
                // fails.
                c.deadline = Math.min(c.deadline, level.getGameTime() + (23500 - level.getDayTime() % 24000L));
            }
            p.sendSystemMessage(Component.translatable("script.reauthvainglory.attack_comes",
                    c.sentence()).withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
            // The spawning pass never completes the page, even if the count ended at zero.
            return false;
        }

        // victory = every spawned entity is gone; progress mirrors the kills.
        ListTag spawned = cond.getList("spawned", Tag.TAG_STRING);
        int alive = 0;
        for (int i = 0; i < spawned.size(); i++) {
            // Only entities the level can currently find and that are alive count as alive.
            Entity e = level.getEntity(UUID.fromString(spawned.getString(i)));
            if (e != null && e.isAlive()) alive++;
        }
        // For example, 4 spawned with 1 alive gives a progress of 3.
        c.progress = spawned.size() - alive;
        return alive == 0;
    }

    /** The first active destination in the player's current dimension. */
    public static BlockPos destinationFor(ServerPlayer p) {
        // Stored page order decides which destination wins; the dimension is compared by its id
        // string.
        for (Chapter c : active(p)) {
            if (c.destPos != null && c.destDim.equals(p.level().dimension().location().toString())) return c.destPos;
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Fate: passing a page to another player.
    // ------------------------------------------------------------------

    /**
     * Passes the narrator's page (the given one, or the first fateable one) to another player:
     * they are added to its actors if it has any, get a memory implanted, and are shown
     * the page's sentence and instructions.
     */
    public static boolean fate(ServerPlayer narrator, ServerPlayer who, String pageId) {
        // With a null pageId, the first fateable page in stored order is passed.
        List<Chapter> active = active(narrator);
        for (Chapter c : active) {
            if (pageId != null && !c.id.equals(pageId)) continue;
            if (!fateable(c)) continue;
            // a page with named actors gains the recipient as one of them.
            if (!c.actors.isEmpty() && !c.actors.contains(who.getUUID())) {
                c.actors.add(who.getUUID());
                c.actorNames.add(VNames.full(who));
                save(narrator, active);
            }
            String text = Component.translatable("fact.reauthvainglory.it_was_fate.memory").getString();
            // The memory lasts 24000 ticks, one in-game day, and points at the page's destination,
            // if any.
            VaingloryNetwork.implant(who, text, c.destPos, "", 24_000);
            who.sendSystemMessage(c.sentence().copy().withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            who.sendSystemMessage(Instructions.of(narrator, c).copy().withStyle(ChatFormatting.DARK_AQUA));
            // Stops at the first match; false means no page matched or none was fateable.
            return true;
        }
        return false;
    }

    /** Some page types cannot be passed to another player. */
    public static boolean fateable(Chapter c) {
        // Matches the type exactly against this fixed set; any other type can be passed.
        return !Set.of("authority", "loop", "give", "letter", "steal", "duel", "seal", "stranger").contains(c.type());
    }

    // ------------------------------------------------------------------
    // Commands support
    // ------------------------------------------------------------------

    public static Chapter forceNew(ServerPlayer p, String idOrSource) {
        // Three modes: a template id, a source id, or a null or empty argument, which uses a
        // normal draw.
        List<Chapter> active = active(p);
        Chapter c = null;
        ChapterTemplate t = idOrSource == null || idOrSource.isEmpty() ? null : template(idOrSource);
        if (t != null) {
            c = t.instantiate(p);
        } else if (idOrSource != null && !idOrSource.isEmpty()) {
            // Template and source modes skip draw's checks for busy pages, marks and insertions.
            for (ChapterSource s : SOURCES) {
                if (!s.id().equals(idOrSource)) continue;
                List<ChapterTemplate> offer = new ArrayList<>(s.offer(p));
                // Shuffled so repeated forcing from one source tries its offers in a new order
                // each time.
                Collections.shuffle(offer);
                for (ChapterTemplate o : offer) if ((c = o.instantiate(p)) != null) break;
            }
        } else {
            c = draw(p, active);
        }
        if (c == null) return null;
        active.add(c);
        while (active.size() > 3) active.remove(0);   // anti spam
        save(p, active);
        announce(p, c);
        return c;
    }

    /**
     * The index follows stored order, the same order that active returns.
     */
    public static boolean forceEnd(ServerPlayer p, int index, boolean success) {
        List<Chapter> active = active(p);
        if (index < 0 || index >= active.size()) return false;
        // Removed before resolving so that a successor appended by turn ends up in the saved list.
        Chapter c = active.remove(index);
        if (success) fulfil(p, c, active); else fail(p, c, active);
        save(p, active);
        return true;
    }

    /** Pretends nothing was fulfilled for two days and takes one day's decay at once. */
    public static void stall(ServerPlayer p) {
        // Backdated by two days, so the next tick passes the 24000-tick test and decay starts at
        // once.
        VData.root(p).putLong("LastFulfilled", p.level().getGameTime() - 48_000L);
        // Takes one full day's decay now, on top of the per-tick decay that follows.
        VData.addThread(p, -VaingloryConfig.get(VaingloryConfig.THREAD_DECAY_PER_DAY, 100));
    }

    /** Drops all pages, gospels, the main node and the marks. */
    public static void clear(ServerPlayer p) {
        // The chronicle is left as it is.
        save(p, new ArrayList<>());
        saveGospels(p, new ArrayList<>());
        VData.root(p).remove("MainNode");
        VData.root(p).remove("Marks");
    }

    // ------------------------------------------------------------------
    // plumbing
    // ------------------------------------------------------------------

    private static void announce(ServerPlayer p, Chapter c) {
        // main pages with an act announce the act first.
        String act = c.story.getString("act");
        // The act header is used only for main pages that name an act.
        Component head = act.isEmpty() || !c.story.getBoolean("main")
                ? Component.translatable("script.reauthvainglory.new_page")
                : Component.translatable("script.reauthvainglory.new_page.act", Component.translatable(act));
        p.sendSystemMessage(head.copy().withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        p.sendSystemMessage(c.sentence().copy().withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        p.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.8f, 0.9f);
        VaingloryNetwork.state(p);
    }

    /**
     * The marks from "sets" are added before turn, so routing choices can already depend on them.
     */
    private static void fulfil(ServerPlayer p, Chapter c, List<Chapter> stillActive) {
        VData.addThread(p, c.reward);
        VData.root(p).putLong("LastFulfilled", p.level().getGameTime());
        mark(p, c.story, "sets");
        write(p, c, true);
        p.sendSystemMessage(Component.translatable("script.reauthvainglory.fulfilled",
                c.sentence()).withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        p.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1.2f);
        turn(p, c, true, stillActive);
    }

    private static void fail(ServerPlayer p, Chapter c, List<Chapter> stillActive) {
        // Every failure costs a fixed 80 thread, whatever the page's reward. Marks from
        // "sets_fail" are added before turn, as on success.
        VData.addThread(p, -80.0);
        mark(p, c.story, "sets_fail");
        write(p, c, false);
        p.sendSystemMessage(Component.translatable("script.reauthvainglory.failed",
                c.sentence()).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        turn(p, c, false, stillActive);
    }

    /**
     * Turns the main story after a main page ends: to its return_to if set, otherwise along
     * "next" on success or "otherwise" on failure. With some chance a page inserted after
     * the ended one comes first, and remembers where the story was headed in return_to.
     */
    private static void turn(ServerPlayer p, Chapter ended, boolean ok, List<Chapter> active) {
        // Side pages end here and leave the main node untouched.
        if (!ended.story.getBoolean("main")) return;
        // A stored return_to, left by an inserted page, overrides the page's own routing.
        String to = ended.story.contains("return_to") ? ended.story.getString("return_to")
                : route(p, ended.story, ok ? "next" : "otherwise");
        // An empty route, whether from a missing field or no matching choice, restarts from the
        // first page.
        if (to.isEmpty()) to = FIRST_PAGE;
        String endedId = ended.template;
        // maybe an inserted page comes in between
        ChapterTemplate force = null;
        // A 60% chance to look for inserted pages at all.
        if (p.getRandom().nextFloat() < 0.6f) {
            List<ChapterTemplate> ins = new ArrayList<>();
            for (ChapterTemplate t : HandwrittenChapters.ALL) {
                // insert_after may name the ended template by full id or by the part after the
                // colon. The candidate's needs must also hold.
                if ((endedId.equals(t.story().getString("insert_after"))
                        || endedId.endsWith(":" + t.story().getString("insert_after")))
                        && marked(p, t.story())) ins.add(t);
            }
            // Picked uniformly among the candidates.
            if (!ins.isEmpty()) force = ins.get(p.getRandom().nextInt(ins.size()));
        }
        ChapterTemplate next = force != null ? force : template(to);
        // Set even when no template is found, so the next draw restarts from the first page. An
        // inserted page leaves the node where the story was headed, so should the page not be
        // made, or be dropped, the next draw goes on from there.
        ChapterTemplate node = force != null ? template(to) : next;
        VData.root(p).putString("MainNode", node == null ? FIRST_PAGE : node.id());
        if (next == null) return;
        Chapter c = next.instantiate(p);
        if (c == null) return;
        // Flagged main so the next ending of this page turns the story again and side draws never
        // offer it.
        c.story.putBoolean("main", true);
        // The inserted page remembers the intended node, so its own ending continues there instead
        // of routing anew.
        if (force != null) c.story.putString("return_to", to);
        active.add(c);
        announce(p, c);
    }

    /** Resolve a routing field: a single node id, or a list of {if,to} choices. */
    private static String route(ServerPlayer p, CompoundTag story, String key) {
        // Either a plain node id or a list of choices read in order. The first choice whose "if"
        // mark holds, or that has no "if", wins. For example, [{if:"!met", to:"a"}, {to:"b"}]
        // gives "a" until "met" is set.
        Tag t = story.get(key);
        if (t instanceof StringTag s) return s.getAsString();
        if (t instanceof ListTag arr) {
            for (int i = 0; i < arr.size(); i++) {
                CompoundTag r = arr.getCompound(i);
                if (!r.contains("if") || hasMark(p, r.getString("if"))) return r.getString("to");
            }
        }
        return "";
    }

    /**
     * Written at debug level only.
     */
    static void log(String s) { VaingloryMod.LOGGER.debug("[Script] {}", s); }

    static void bless(ServerPlayer holder) {
        // Luck for 6000 ticks, which is five minutes at 20 ticks per second, and Regeneration for
        // 200 ticks.
        holder.addEffect(new MobEffectInstance(MobEffects.LUCK, 6000, 0));
        holder.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 0));
        holder.giveExperiencePoints(30);
    }
}
