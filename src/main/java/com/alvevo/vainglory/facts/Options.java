/*
 * Keeps per-fact lists of adjustable options and each player's pick among them, stored in the
 * player's data under "Options" with keys shaped "fact#key". Options are registered with add,
 * listed with of and picked with set, which accepts only listed values. chosen falls back to the
 * default whenever the stored pick is missing or no longer listed. telling records one fact and
 * caster in static fields, and s, i and has answer against that pair until telling is called
 * again. factor multiplies the factors of the picked values, while describe and choices flatten
 * the lists into strings.
 */
package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class Options {

    public record Option(String key, List<String> values, List<Double> factors, int def) {
        /**
         * Clamps the index into range, so a default of 5 on three values yields the last value and
         * a negative default yields the first.
         */
        String value(int i) { return values.get(Math.max(0, Math.min(values.size() - 1, i))); }
    }

    private static final Map<ResourceLocation, List<Option>> OPTIONS = new HashMap<>();

    private Options() { }

    static void add(ResourceLocation id, Option o) {
        OPTIONS.computeIfAbsent(id, k -> new ArrayList<>()).add(o);
    }

    public static List<Option> of(ResourceLocation id) { return OPTIONS.getOrDefault(id, List.of()); }

    private static ResourceLocation fact;
    private static Player by;

    public static void telling(ResourceLocation id, Player caster) { fact = id; by = caster; }

    private static CompoundTag store(Player p) { return VData.root(p).getCompound("Options"); }

    public static String chosen(Player p, ResourceLocation id, Option o) {
        // With no player, no store is read; a stored string counts only while it is still among
        // the listed values.
        String v = p == null ? "" : store(p).getString(id + "#" + o.key());
        return o.values().contains(v) ? v : o.value(o.def());
    }

    public static boolean set(Player p, ResourceLocation id, String key, String value) {
        for (Option o : of(id)) {
            if (o.key().equals(key) && o.values().contains(value)) {
                CompoundTag t = store(p);
                t.putString(id + "#" + key, value);
                // When no Options tag existed yet, getCompound hands back a new tag that is not
                // attached, so it is put back under the key for the write to persist.
                VData.root(p).put("Options", t);
                return true;
            }
        }
        return false;
    }

    public static String s(String key, String fallback) {
        if (fact == null) return fallback;
        // Answers from the fact and caster last passed to telling, so telling has to come first.
        for (Option o : of(fact)) if (o.key().equals(key)) return chosen(by, fact, o);
        return fallback;
    }

    public static int i(String key, int fallback) {
        // A pick such as "5" parses to 5; a non-numeric pick or an unknown key gives the fallback.
        try { return Integer.parseInt(s(key, String.valueOf(fallback))); }
        catch (NumberFormatException notNumber) { return fallback; }
    }

    public static boolean has(String key) {
        if (fact == null) return false;
        for (Option o : of(fact)) if (o.key().equals(key)) return true;
        return false;
    }

    public static double factor(Player p, ResourceLocation id) {
        double f = 1;
        // Each option scales the result by the factor at its picked value's index, so picks with
        // factors 1.5 and 0.5 give 0.75, and a fact with no options gives 1.
        for (Option o : of(id)) f *= o.factors().get(o.values().indexOf(chosen(p, id, o)));
        return f;
    }

    public static String describe(ResourceLocation id) {
        StringBuilder b = new StringBuilder();
        for (Option o : of(id)) {
            if (b.length() > 0) b.append(';');
            // Each option becomes "key|a,b|1.0,2.0|0", and options are joined with ';'.
            b.append(o.key()).append('|').append(String.join(",", o.values())).append('|');
            for (int i = 0; i < o.factors().size(); i++) b.append(i > 0 ? "," : "").append(o.factors().get(i));
            b.append('|').append(o.def());
        }
        return b.toString();
    }

    public static String choices(Player p, ResourceLocation id) {
        StringBuilder b = new StringBuilder();
        for (Option o : of(id)) {
            if (b.length() > 0) b.append(';');
            // Gives "key=value" pairs joined with ';', using the same fallback rules as chosen.
            b.append(o.key()).append('=').append(chosen(p, id, o));
        }
        return b.toString();
    }
}
