/*
 * Declares every setting of the mod as one NeoForge config spec, built once in a static
 * initializer. Each public static field is a handle whose value is read later, not a copy of it.
 * The builder's push and pop calls nest the keys into sections: facts (holding enabled,
 * categoryCooldown and categoryCost), pandora_event, vainglory, script, multiplayer, pandora and
 * client. SPEC is built only after every field is defined, and VaingloryMod registers it as the
 * COMMON config. Until that file is loaded, reads should go through get so they yield a fallback.
 */
package com.alvevo.vainglory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Vainglory's config: a switch per fact, cooldown and Thread-cost multipliers
 * (overall and per category), the balance of Pandora's event, of the bearer, of
 * the Script and of multiplayer, and the client's own choices (birds, screen-fx,
 * subtitles, quick-bar).
 */
public final class VaingloryConfig {

    /**
     * Assigned last in the static block, after every define call, so it describes all of the
     * handles below. Any handle defined after build would not belong to the file.
     */
    public static final ModConfigSpec SPEC;

    /** The builtin facts; each gets its own switch under "enabled". */
    public static final List<String> BUILTIN_FACTS = List.of(
            "hot_meal", "slept_well", "never_poisoned", "never_caught_fire", "caught_breath", "never_hurt_by_fall", "always_rested", "never_cursed",
            "rain_stopped", "storm_passed", "already_night", "already_day", "harvest_ripe", "fire_never_was", "fuse_never_lit", "arrow_never_shot", "door_open", "door_closed", "wall_never_fell", "seed_planted", "water_settled",
            "already_there", "never_came_here", "went_home", "already_beside_you", "where_other_stood", "already_had_it", "already_cooked", "already_put_away", "letter_arrived", "always_known_way",
            "never_saw_you", "forgot_target", "forgot_place", "remembers_never_happened", "gives_memory_back", "you_look_like", "looks_like_you", "a_looks_like_b", "looks_dead", "never_there",
            "go_there", "went_to", "changed_dimension", "go_back", "follow_scent", "it_was_fate", "gospel_written", "birthday", "always_tamed", "calmed_down", "village_never_knew", "already_woke_up", "fell_asleep");

    /**
     * Filled in the static block with one switch per entry of BUILTIN_FACTS, in that list's order,
     * since LinkedHashMap keeps insertion order. A lookup for an id outside the list, such as a
     * data-pack fact, returns null, so such ids can only be switched off through DISABLED_FACTS.
     */
    public static final Map<String, ModConfigSpec.BooleanValue> FACT_ENABLED = new LinkedHashMap<>();
    /**
     * Keyed by the ten category names from body to mod; each entry defaults to 1.0 within 0 to
     * 100.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> CATEGORY_COOLDOWN = new LinkedHashMap<>();
    /**
     * Has the same ten keys as CATEGORY_COOLDOWN but lives in its own section, so one category's
     * cost and cooldown can be tuned apart.
     */
    public static final Map<String, ModConfigSpec.DoubleValue> CATEGORY_COST = new LinkedHashMap<>();

    /** Facts switched off by id (data-pack facts included: "modid:fact_id"). */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_FACTS;
    /**
     * Accepts 0 to 100 with a default of 1.0, so 0 is a legal value and 1.0 leaves every cooldown
     * as the fact defines it.
     */
    public static final ModConfigSpec.DoubleValue COOLDOWN_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue COST_MULTIPLIER;

    /** The narration in chat (gold italic). */
    public static final ModConfigSpec.BooleanValue NARRATION;
    /** Whether whoever saw it remembers it differently. */
    public static final ModConfigSpec.BooleanValue WITNESSES;
    /** Short scene for the big facts (weather, hour, never came here). */
    public static final ModConfigSpec.BooleanValue BIG_SCENE;
    /** Can other players be targets at all (PvP servers)? */
    public static final ModConfigSpec.BooleanValue PLAYERS_AS_TARGETS;
    /**
     * The fields from here on carry no javadoc. Each one's meaning, default and allowed range are
     * in the builder call that assigns it in the static block, grouped by section.
     */
    public static final ModConfigSpec.BooleanValue NO_ATTACK;
    public static final ModConfigSpec.BooleanValue MOB_NOTICE;
    public static final ModConfigSpec.BooleanValue DEATH_NEVER_HAPPENED;
    public static final ModConfigSpec.BooleanValue FADE_ON_LOW_THREAD;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EVENT_SINS;
    public static final ModConfigSpec.BooleanValue EVENT_ENABLED;
    /**
     * Counted in ticks at 20 per second, like most durations here. The default 12000 is ten
     * minutes.
     */
    public static final ModConfigSpec.IntValue EVENT_CHECK_TICKS;
    public static final ModConfigSpec.DoubleValue EVENT_CHANCE;
    public static final ModConfigSpec.IntValue EVENT_AFFINITY;
    public static final ModConfigSpec.IntValue EVENT_PEACE_TICKS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EVENT_FORBIDDEN_DIMENSIONS;
    public static final ModConfigSpec.IntValue EVENT_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue EVENT_KILL_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue VAINGLORY_CHANCE;
    public static final ModConfigSpec.IntValue VAINGLORY_MIN_BOXES;
    public static final ModConfigSpec.IntValue CHOICE_TIMEOUT_TICKS;
    public static final ModConfigSpec.DoubleValue ANNIHILATE_DAMAGE;
    public static final ModConfigSpec.IntValue CORPSE_TICKS;
    public static final ModConfigSpec.IntValue RESURRECTION_LIMIT;
    public static final ModConfigSpec.IntValue RESURRECTION_WINDOW_TICKS;
    /**
     * Counted in thousandths of a full Thread (0 to 1000), like THREAD_START, THREAD_DECAY_PER_DAY
     * and THREAD_CHAPTER_REWARD.
     */
    public static final ModConfigSpec.IntValue RESURRECTION_THREAD_PENALTY;
    public static final ModConfigSpec.DoubleValue MOB_NOTICE_FACTOR;
    public static final ModConfigSpec.IntValue MOB_FORGET_TICKS;
    public static final ModConfigSpec.BooleanValue DEEDS_ENABLED;
    public static final ModConfigSpec.IntValue DEEDS_SECONDS;
    public static final ModConfigSpec.IntValue NEVER_CAME_MIN_BLOCKS;
    public static final ModConfigSpec.IntValue NARRATION_RADIUS;
    public static final ModConfigSpec.IntValue WITNESS_RADIUS;
    public static final ModConfigSpec.IntValue AREA_RADIUS;
    public static final ModConfigSpec.IntValue BLINK_RANGE;
    public static final ModConfigSpec.IntValue WENT_RANGE;
    public static final ModConfigSpec.DoubleValue TOUCH_RANGE;
    public static final ModConfigSpec.IntValue EFFECT_SECONDS;
    public static final ModConfigSpec.IntValue THREAD_START;
    public static final ModConfigSpec.IntValue THREAD_DECAY_PER_DAY;
    public static final ModConfigSpec.IntValue THREAD_CHAPTER_REWARD;
    public static final ModConfigSpec.IntValue MAX_ACTIVE_CHAPTERS;
    public static final ModConfigSpec.IntValue MULTIPLAYER_MIN_PLAYERS;
    public static final ModConfigSpec.BooleanValue MP_SCENE_SHIELD;
    public static final ModConfigSpec.BooleanValue MP_PANDORA_UNTOUCHABLE_BY_OTHERS;
    public static final ModConfigSpec.IntValue MP_BYSTANDER_RADIUS;
    public static final ModConfigSpec.BooleanValue MP_BYSTANDER_MEMORY;
    public static final ModConfigSpec.BooleanValue MP_ANNOUNCE_NEW_BEARER;
    public static final ModConfigSpec.BooleanValue ADVANCEMENT_CHAPTERS;
    public static final ModConfigSpec.BooleanValue QUEST_CHAPTERS;
    public static final ModConfigSpec.BooleanValue BIRDS;
    public static final ModConfigSpec.IntValue BIRD_COUNT;
    public static final ModConfigSpec.BooleanValue SCREEN_FX;
    public static final ModConfigSpec.BooleanValue SUBTITLES;
    public static final ModConfigSpec.BooleanValue QUICK_BAR;
    public static final ModConfigSpec.BooleanValue ANTI_PEEK;
    public static final ModConfigSpec.IntValue ANTI_PEEK_GRACE_TICKS;
    public static final ModConfigSpec.IntValue ANTI_PEEK_SUSTAIN_TICKS;

    static {
        // A comment call applies to the next define or push only, and each define lands under
        // whatever sections are pushed at that moment. Every push therefore needs a matching pop
        // before the next top-level section starts.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // The facts section stays open through its three subsections and is closed only by the
        // second pop further down. Its keys read as facts.cooldownMultiplier,
        // facts.enabled.hot_meal and so on.
        b.comment("The facts of Vainglory: switches and multipliers (Tolvar: plenty of config, as for the other Authorities).").push("facts");
        COOLDOWN_MULTIPLIER = b.comment("Every fact's cooldown times this.").defineInRange("cooldownMultiplier", 1.0, 0.0, 100.0);
        COST_MULTIPLIER = b.comment("Every fact's Thread cost times this.").defineInRange("costMultiplier", 1.0, 0.0, 100.0);
        NARRATION = b.comment("The gold narration in chat.").define("narration", true);
        WITNESSES = b.comment("'You remember it differently...' for whoever saw it.").define("witnesses", true);
        BIG_SCENE = b.comment("The short scene for the big facts (weather, hour, never came here).").define("bigScene", true);
        PLAYERS_AS_TARGETS = b.comment("Whether facts can be told about other players at all (a PvP server may want this off).").define("playersAsTargets", true);
        // An empty list is accepted and is the default, so nothing is switched off out of the box.
        // The validator admits only String elements.
        DISABLED_FACTS = b.comment("Facts switched off by id, data-pack facts included (e.g. \"mymod:lucky_day\").")
                .defineListAllowEmpty("disabled", List.of(), o -> o instanceof String);

        b.push("enabled");
        // Each builtin id becomes its own key under facts.enabled, defaulting to true. For example
        // "birthday" becomes facts.enabled.birthday, and its handle is stored in FACT_ENABLED
        // under "birthday".
        for (String id : BUILTIN_FACTS) FACT_ENABLED.put(id, b.define(id, true));
        b.pop();

        b.comment("Per category: cooldown multiplier.").push("categoryCooldown");
        // The same literal list of ten names appears again for costs. Both maps share keys only
        // while the two lists stay identical, so a category added to one and not the other leaves
        // it with a cooldown multiplier but no cost multiplier, or the reverse.
        for (String c : List.of("body", "world", "place", "items", "memory", "senses", "beasts", "story", "fun", "mod"))
            CATEGORY_COOLDOWN.put(c, b.defineInRange(c, 1.0, 0.0, 100.0));
        b.pop();

        b.comment("Per category: Thread cost multiplier.").push("categoryCost");
        for (String c : List.of("body", "world", "place", "items", "memory", "senses", "beasts", "story", "fun", "mod"))
            CATEGORY_COST.put(c, b.defineInRange(c, 1.0, 0.0, 100.0));
        b.pop();
        // This second pop closes the facts section itself. Without it, every later section would
        // nest under facts and change every key path.
        b.pop();

        b.comment("The Pandora event: the second way to come by any Authority.").push("pandora_event");
        // Left empty by default, which the comment string takes to mean every installed Sin.
        EVENT_SINS = b.comment("Sins Pandora may offer (ids); empty = every installed Sin.").defineListAllowEmpty("sins", List.of(), o -> o instanceof String);
        EVENT_ENABLED = b.comment("Whether Pandora appears at all.").define("enabled", true);
        // Ranges from 200 ticks (10 seconds) to 14400 * 120 = 1,728,000 ticks (24 hours) of play.
        EVENT_CHECK_TICKS = b.comment("How often a player is considered (ticks of play). [Tolvar] about ten minutes.").defineInRange("checkTicks", 12000, 200, 14400 * 120);
        // This is a probability from 0.0 to 1.0. The default 0.08 means 8 in 100 qualifying
        // checks.
        EVENT_CHANCE = b.comment("Chance per check, for someone who qualifies. [mia] low.").defineInRange("chance", 0.08, 0.0, 1.0);
        // The lower bound is -1 rather than 0 so that the sentinel -1, meaning the Sin's own
        // threshold, passes validation.
        EVENT_AFFINITY = b.comment("Affinity (0-100) a player needs toward a Sin they do not carry. [Tolvar] only past a high one, 85/90+. -1 = that Sin's own threshold (the box's 'fit').").defineInRange("affinity", 85, -1, 100);
        // The default 600 ticks is 30 seconds. The maximum 20 * 3600 = 72000 ticks is one hour.
        EVENT_PEACE_TICKS = b.comment("Ticks without taking or dealing damage before she may come (never in a fight).").defineInRange("peaceTicks", 600, 0, 20 * 3600);
        // Defaults to a list holding only minecraft:the_end. Entries are dimension ids as strings.
        EVENT_FORBIDDEN_DIMENSIONS = b.comment("Dimensions she never comes to.").defineListAllowEmpty("forbiddenDimensions", List.of("minecraft:the_end"), o -> o instanceof String);
        // 24000 ticks make one Minecraft day, so the default 24000 * 7 = 168000 ticks is seven
        // in-game days. The upper bound is Integer.MAX_VALUE, so even the largest legal value
        // still fits in an int.
        EVENT_COOLDOWN_TICKS = b.comment("After an accepted or refused offer, before she can come again to that player.").defineInRange("cooldownTicks", 24000 * 7, 0, Integer.MAX_VALUE);
        // 24000 * 21 = 504000 ticks, three times the refusal cooldown above.
        EVENT_KILL_COOLDOWN_TICKS = b.comment("After the player killed her (the true refusal). [Tolvar] long.").defineInRange("killCooldownTicks", 24000 * 21, 0, Integer.MAX_VALUE);
        VAINGLORY_CHANCE = b.comment("Chance that the seat offered is Vainglory's own. [Tolvar] 5%.").defineInRange("vaingloryChance", 0.05, 0.0, 1.0);
        // The range 0 to 64 lets 0 drop the box requirement entirely.
        VAINGLORY_MIN_BOXES = b.comment("Authority Boxes a player must have touched (held) in their life for Vainglory to be offered. [Tolvar] knowing they exist is enough: 1, and other Sins must still be free.").defineInRange("vaingloryMinBoxes", 1, 0, 64);
        // The default 1200 ticks is one minute. The range is 5 seconds (100 ticks) to one in-game
        // day (24000 ticks).
        CHOICE_TIMEOUT_TICKS = b.comment("How long Pandora waits for an answer before she takes 'no answer' as a refusal (gentle, not a timer on screen).").defineInRange("choiceTimeoutTicks", 1200, 100, 24000);
        b.pop();

        b.comment("The bearer of Vainglory.").push("vainglory");
        NO_ATTACK = b.comment("[Tolvar] She cannot attack anyone: every damage she would deal directly is 0 (weapons, arrows, thrown potions).").define("cannotAttack", true);
        MOB_NOTICE = b.comment("[Tolvar] Mobs notice her less (shorter range, they forget her out of sight).").define("mobsNoticeLess", true);
        DEATH_NEVER_HAPPENED = b.comment("Death never happened (the body, the annihilation, the shoulder).").define("deathNeverHappened", true);
        FADE_ON_LOW_THREAD = b.comment("With a thin Thread she starts 'never having been there': she flickers out of others' sight and list.").define("fadeOnLowThread", true);
        // Compared against the strength of a killing blow. The default 30.0 sits in a range of 1.0
        // to 10000.0.
        ANNIHILATE_DAMAGE = b.comment("A killing blow at least this strong leaves no body: she is annihilated and comes back nearby.").defineInRange("annihilateDamage", 30.0, 1.0, 10000.0);
        // The default 60 ticks is 3 seconds, and the range runs from half a second to 30 seconds.
        CORPSE_TICKS = b.comment("How long the body lies there before it never happened.").defineInRange("corpseTicks", 60, 10, 600);
        RESURRECTION_LIMIT = b.comment("Resurrections in the window after which the Thread falls hard (anti-abuse). [proposal]").defineInRange("resurrectionLimit", 3, 1, 100);
        // Has no comment string of its own. It is the span in which resurrections are counted
        // against resurrectionLimit: 1200 ticks (one minute) by default, allowed from 20 ticks up
        // to 72000 (one hour).
        RESURRECTION_WINDOW_TICKS = b.defineInRange("resurrectionWindowTicks", 1200, 20, 72000);
        // The default 100 of 1000 is one tenth of a full Thread.
        RESURRECTION_THREAD_PENALTY = b.comment("Thread lost (thousandths, of 1000). [Tolvar] 100: Pandora is immortal in the canon. The keys end in 1000: a config written when the Thread ran 0-100 is not read.").defineInRange("resurrectionThreadPenalty1000", 100, 0, 1000);

        // This is a fraction of a mob's range: the default 0.5 halves it. The floor of 0.05 keeps
        // the fraction above zero.
        MOB_NOTICE_FACTOR = b.comment("Mobs notice her from this fraction of their usual range.").defineInRange("mobNoticeFactor", 0.5, 0.05, 1.0);
        MOB_FORGET_TICKS = b.comment("A mob that cannot see her for this long forgets her.").defineInRange("mobForgetTicks", 60, 10, 1200);
        DEEDS_ENABLED = b.comment("[Tolvar] 'never came here' also takes back what the creature did (hurt, meals eaten because of it, blocks broken): a journal per creature.").define("deeds", true);
        // Measured in seconds rather than ticks. The default 300 covers five minutes.
        DEEDS_SECONDS = b.comment("How far back the journal of a creature's deeds goes. [Tolvar] about 5 minutes.").defineInRange("deedsSeconds", 300, 10, 3600);
        // A distance in blocks, from 16 to 5000.
        NEVER_CAME_MIN_BLOCKS = b.comment("[Tolvar] 'never came here' sends the creature at least this far, toward its home.").defineInRange("neverCameMinBlocks", 200, 16, 5000);
        NARRATION_RADIUS = b.comment("Who hears the narration (gold italic in chat). [handover] 24.").defineInRange("narrationRadius", 24, 4, 256);
        WITNESS_RADIUS = b.comment("Who remembers how it was before (line of sight). [handover] 24.").defineInRange("witnessRadius", 24, 4, 256);
        // All range settings in this section are in blocks except touchRange, which is a double.
        AREA_RADIUS = b.comment("Shift + Z: the fact on everyone around. [Tolvar] 6.").defineInRange("areaRadius", 6, 1, 32);
        BLINK_RANGE = b.comment("'was already there': how far. [handover] about 24.").defineInRange("blinkRange", 24, 2, 128);
        WENT_RANGE = b.comment("'went there' and 'went to': how far the one it is told about can be sent. [Tolvar: a limit] 128.").defineInRange("wentRange", 128, 8, 4096);
        TOUCH_RANGE = b.comment("The Memory facts need a touch to the head.").defineInRange("touchRange", 3.0, 1.0, 8.0);
        // Measured in seconds, unlike the tick-based durations of the Pandora event.
        EFFECT_SECONDS = b.comment("How long the Memory and Senses facts last.").defineInRange("effectSeconds", 60, 5, 3600);
        b.pop();

        b.comment("The Script: the story has to flow, and Vainglory makes sure it does.").push("script");
        // On the 0 to 1000 scale, the default 600 is 60 percent of a full Thread.
        THREAD_START = b.comment("The Thread runs 0-1000 (thousandths).").defineInRange("threadStart1000", 600, 0, 1000);
        // The default 100 is a tenth of the full scale per game day.
        THREAD_DECAY_PER_DAY = b.comment("Thread lost per game day while no Chapter is fulfilled.").defineInRange("threadDecayPerDay1000", 100, 0, 1000);
        // The default 250 is a quarter of the full scale.
        THREAD_CHAPTER_REWARD = b.comment("Thread a fulfilled page gives (thousandths).").defineInRange("threadChapterReward1000", 250, 0, 1000);
        // The range is 1 to 3 and the default sits at the maximum, so three active Chapters is the
        // most this setting can allow.
        MAX_ACTIVE_CHAPTERS = b.defineInRange("maxActiveChapters", 3, 1, 3);
        MULTIPLAYER_MIN_PLAYERS = b.comment("Multiplayer-only events need at least this many players online.")
                .defineInRange("multiplayerMinPlayers", 2, 2, 100);
        ADVANCEMENT_CHAPTERS = b.comment("Advancements of every mod become Chapters ('someone must ...').").define("advancementChapters", true);

        QUEST_CHAPTERS = b.comment("Quest mods (FTB Quests, Heracles, Better Questing) become Chapters: adapters are stubs until written with the jars.").define("questChapters", true);

        b.pop();

        b.comment("Multiplayer: what happens when other players are around (Tolvar, 8 Oct: 'remember a multiplayer integration').").push("multiplayer");
        MP_SCENE_SHIELD = b.comment("While Pandora's scene runs for a player, nobody can hurt them (the world stopped for them).").define("sceneShield", true);
        MP_PANDORA_UNTOUCHABLE_BY_OTHERS = b.comment("Pandora belongs to the one she came for: other players' blows pass through her.").define("pandoraUntouchableByOthers", true);
        // 0 is allowed, and the comment string defines bystanders as players within this radius.
        MP_BYSTANDER_RADIUS = b.comment("Players this close to a Pandora scene are bystanders (they see her; afterwards they remember something).").defineInRange("bystanderRadius", 24, 0, 128);
        MP_BYSTANDER_MEMORY = b.comment("After the scene, bystanders get a line: they remember the player standing still, talking to nobody.").define("bystanderMemory", true);
        MP_ANNOUNCE_NEW_BEARER = b.comment("When Pandora seats someone, everyone else online reads one line (no names: 'a seat was taken'). [Tolvar] on, multiplayer only.").define("announceNewBearer", true);
        b.pop();

        b.comment("Pandora herself.").push("pandora");
        // The only feature switch in the whole spec that defaults to false.
        ANTI_PEEK = b.comment("[Tolvar, 8 Oct] OFF until Tolvar says it is needed: an outsider looking up her skirt is sent home with a boom.").define("antiPeek", false);
        // The default 60 ticks is 3 seconds.
        ANTI_PEEK_GRACE_TICKS = b.comment("After she appears or moves, nobody is judged for this long (she may have arrived in front of them).").defineInRange("antiPeekGraceTicks", 60, 0, 1200);
        // The default 12 ticks is 0.6 seconds of held gaze.
        ANTI_PEEK_SUSTAIN_TICKS = b.comment("How long the look has to be held, on purpose.").defineInRange("antiPeekSustainTicks", 12, 1, 200);

        b.pop();

        b.comment("What this client draws (each player's own choice).").push("client");
        BIRDS = b.comment("The flock of doves of the Blink and of Pandora.").define("birds", true);
        // Has no comment string. From 0 to 200 doves, 24 by default.
        BIRD_COUNT = b.defineInRange("birdCount", 24, 0, 200);
        SCREEN_FX = b.comment("The screen passes (rewrite glitch, the world stopping, the unmade). Off = plain fades. CoreFx CLASSIC also turns them off.").define("screenFx", true);
        SUBTITLES = b.comment("Pandora's lines at the bottom of the screen.").define("subtitles", true);
        QUICK_BAR = b.comment("The quick bar of the three facts while Z is held, and the Thread beside the hotbar.").define("quickBar", true);
        b.pop();

        // Must stay the last step: building freezes the spec, so defines added after it would not
        // be part of the file.
        SPEC = b.build();
    }

    /**
     * The class is used only through its static members, so the constructor is private.
     */
    private VaingloryConfig() {}

    /** Reads the value; before the config is loaded it gives the fallback. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value, T fallback) {
        // Reading a handle before the spec is loaded throws. Catching any RuntimeException turns
        // that into the caller's fallback; for example, get(BIRD_COUNT, 24) gives 24 during early
        // startup.
        try {
            return value.get();
        } catch (RuntimeException notLoaded) {
            // The fallback is returned as passed, so a null fallback yields null to the caller.
            return fallback;
        }
    }
}
