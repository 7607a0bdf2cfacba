package com.alvevo.vainglory.facts;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * One fact: a statement about the world that the mod makes true when it is spoken.
 *
 * @param id        the fact's id, in this mod's namespace or another.
 * @param targets   the kinds of target the fact accepts.
 * @param cooldown  in ticks, before any config multiplier.
 * @param apply     what the fact does. Receives the cast and the target it runs on.
 */
public record Fact(ResourceLocation id,
                   Category category,
                   String sentence,
                   EnumSet<Target> targets,
                   int cooldown,
                   int cost,
                   String requires,
                   String argument,
                   boolean big,
                   boolean touch,
                   Apply apply) {

    // Argument kinds with a fixed meaning.
    public static final String PICK_CREATURE = "creature";
    public static final String SETTING_DIMENSION = "dimension";
    public static final String SETTING_FOUND = "found";

    /**
     * The names double as the lowercase keys for per-category config multipliers and as the JSON
     * "category" values.
     */
    public enum Category {
        BODY, WORLD, PLACE, ITEMS, MEMORY, SENSES, BEASTS, STORY, FUN, MOD; // MOD; things from other mods

        /** The language key of the category's name. */
        public String key() {
            // e.g. BODY gives "knot.reauthvainglory.category.body".
            return "knot.reauthvainglory.category." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** What a fact may take. */
    public enum Target {
        SELF,
        LIVING,
        PLAYER,
        MOB,
        ANY,
        AREA,
        POINT,
        BLOCK,
        WORLD,
        NAME
    }

    /** The fact's effect on one target. */
    @FunctionalInterface
    public interface Apply {
        Outcome run(Cast cast, Entity target);
    }

    /**
     * @param failKey why a failure failed — a translation key, or null
     */
    public record Outcome(boolean ok, String failKey, Component before) {
        /**
         * Success with no text to show from before the change.
         */
        public static final Outcome OK = new Outcome(true, null, null);

        public static Outcome ok(Component before) { return new Outcome(true, null, before); }

        public static Outcome fail(String key) { return new Outcome(false, key, null); }

        /**
         * A failure, not a neutral result: it carries its own fail key.
         */
        public static final Outcome NOTHING = new Outcome(false, "rewrite.reauthvainglory.nothing", null);
    }

    // ---- translation keys, all derived from the sentence --------------------------------

    public String nameKey() {
        // e.g. sentence "fact.yourmod.some_fact" gives "fact.yourmod.some_fact.name"; every key
        // here is the sentence plus a suffix.
        return sentence + ".name";
    }

    public String beforeKey() {
        return sentence + ".before";
    }

    /** Whether this fact accepts the given kind of target. */
    public boolean takes(Target t) {
        return targets.contains(t);
    }

    /** Whether the argument has to be written in as words. */
    public static boolean needsWords(String argument) {
        return typed(argument);
    }

    /** An argument that is neither picked from a list nor a setting. */
    public static boolean typed(String argument) {
        // Null and the empty string mean no argument at all, so neither needs words.
        return argument != null && !argument.isEmpty()
                && !picked(argument)
                && !setting(argument);
    }

    public static boolean picked(String argument) {
        // Includes PICK_CREATURE's value; a new pickable kind must be added here, or it counts as
        // typed.
        return argument != null && Set.of(
                "creature", "player", "item", "structure",
                "page", "gospel", "lookalike").contains(argument);
    }

    public static boolean setting(String argument) {
        return SETTING_DIMENSION.equals(argument) || SETTING_FOUND.equals(argument);
    }
}
