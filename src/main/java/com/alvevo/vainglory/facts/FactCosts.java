/*
 * Gives each fact its final cost and cooldown from its id's path alone, so facts with the same
 * path in different namespaces get the same numbers. Both the builder and the JSON parser first
 * pass the declared cost through of, then pass that resolved cost and the declared cooldown to
 * cooldown, so a table entry decides both values.
 */
package com.alvevo.vainglory.facts;

import java.util.Map;

/**
 * How much each fact costs, and whether it has a cooldown. Ids missing from the table keep the
 * cost they were given.
 */
public final class FactCosts {
    private FactCosts() {}

    /** Facts costing 5 or less have no cooldown, unless it is 20000 ticks or longer. */
    public static int cooldown(String path, int cost, int given) {
        // The test uses the resolved cost. For example, go_back resolves to 3, so a declared
        // 600-tick cooldown becomes 0, while rain_stopped resolves to 50 and keeps its 600. A
        // cost-3 fact declared with 24000 ticks also keeps 24000.
        return cost <= 5 && given < 20000 ? 0 : given;
    }

    /**
     * A table entry wins over the declared tier: door_open is 1 whatever tier is given, and an
     * unlisted path keeps its tier.
     */
    public static int of(String path, int tier) { return COST.getOrDefault(path, tier); }

    /**
     * Keys are bare paths. Map.ofEntries throws on a duplicate key when the class loads, so each
     * path may appear only once.
     */
    private static final Map<String, Integer> COST = Map.ofEntries(
        Map.entry("door_open", 1), Map.entry("door_closed", 1), Map.entry("already_had_it", 1),
        Map.entry("already_put_away", 2), Map.entry("already_cooked", 2),
        Map.entry("already_there", 2),
        Map.entry("go_back", 3),
        Map.entry("follow_scent", 3),
        Map.entry("caught_breath", 2), Map.entry("never_caught_fire", 2), Map.entry("never_hurt_by_fall", 2),
        Map.entry("gives_memory_back", 2), Map.entry("fire_never_was", 3), Map.entry("hot_meal", 3),
        Map.entry("forgot_target", 3), Map.entry("fell_asleep", 3), Map.entry("already_woke_up", 3),
        Map.entry("arrow_never_shot", 3), Map.entry("seed_planted", 3), Map.entry("water_settled", 3),
        Map.entry("fuse_never_lit", 4), Map.entry("calmed_down", 4), Map.entry("letter_arrived", 4),
        Map.entry("always_rested", 4), Map.entry("where_other_stood", 4),
        Map.entry("slept_well", 5), Map.entry("looks_dead", 5), Map.entry("birthday", 5),
        Map.entry("harvest_ripe", 10), Map.entry("never_poisoned", 12), Map.entry("already_beside_you", 12),
        Map.entry("go_there", 10),
        Map.entry("went_to", 12), Map.entry("always_tamed", 15), Map.entry("always_known_way", 15),
        Map.entry("went_home", 15), Map.entry("forgot_place", 15),
        Map.entry("never_there", 30),
        Map.entry("looks_like_you", 15),
        Map.entry("never_cursed", 20), Map.entry("never_saw_you", 20), Map.entry("it_was_fate", 20),
        Map.entry("a_looks_like_b", 20), Map.entry("you_look_like", 20),
        Map.entry("gospel_written", 25), Map.entry("remembers_never_happened", 25),
        Map.entry("village_never_knew", 30),
        Map.entry("changed_dimension", 40),
        Map.entry("rain_stopped", 50),
        Map.entry("storm_passed", 70),
        Map.entry("wall_never_fell", 80),
        Map.entry("already_night", 100), Map.entry("already_day", 100),
        Map.entry("never_came_here", 120),

        Map.entry("lucky_day", 3), Map.entry("warm_cloak", 3),
        // Facts for other mods.
        Map.entry("mod_never_drunk", 3),
        Map.entry("mod_found_shade", 4), Map.entry("mod_kept_footing", 4),
        Map.entry("mod_mana_rested", 5),
        Map.entry("mod_always_warded", 8), Map.entry("mod_already_fed", 8),
        Map.entry("mod_hearty_meal", 10));
}
