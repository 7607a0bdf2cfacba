package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The catalogue of builtin facts and facts loaded from data packs.
 */
public final class Facts {
    private Facts() {}

    /** Facts registered in code. */
    private static final Map<ResourceLocation, Fact> BUILTIN = new LinkedHashMap<>();

    /** Facts loaded from data packs, including the ones other mods ship. */
    private static final Map<ResourceLocation, Fact> DATA = new LinkedHashMap<>();

    private static boolean registered;

    /** Register a builtin. An id may only be claimed once. */
    public static void register(Fact fact) {
        // A second fact with the same id throws instead of silently replacing the first.
        if (BUILTIN.putIfAbsent(fact.id(), fact) != null) {
            throw new IllegalStateException("Two facts claim " + fact.id());
        }
    }

    /** Loaded from data packs — these take precedence over builtins with the same id. */
    static void setData(Map<ResourceLocation, Fact> data) {
        // Cleared first, so each reload fully replaces the data-pack facts.
        DATA.clear();
        DATA.putAll(data);
    }

    public static Fact get(ResourceLocation id) {
        if (id == null) return null;
        // A data-pack fact replaces a builtin with the same id.
        Fact f = DATA.containsKey(id) ? DATA.get(id) : BUILTIN.get(id);
        // Facts whose mod is missing or that are disabled in the config do not exist.
        if (f == null || !available(f)) return null;
        // A data fact that is unavailable hides the builtin with the same id; the builtin is not
        // used as a fallback.
        return f;
    }

    /** The builtin fact with this id, ignoring data packs and availability. */
    public static Fact builtin(ResourceLocation id) {
        // Also returns builtins that another mod's data pack has replaced.
        return BUILTIN.get(id);
    }

    public static Fact get(String id) {
        // An id without a namespace is taken as this mod's; a malformed one parses to null, so the
        // result is null.
        return get(id.contains(":") ? ResourceLocation.tryParse(id)
                : VaingloryMod.id(id));
    }

    /** Whether the fact's required mod is loaded and the fact is enabled in the config. */
    public static boolean available(Fact f) {
        // ModList can be null before mod loading; the required mod is then not checked.
        if (f.requires() != null && !f.requires().isEmpty()
                && ModList.get() != null
                && !ModList.get().isLoaded(f.requires())) {
            return false;
        }
        return enabled(f);
    }

    /**
     * Whether the config leaves this fact enabled: it must not be in the disabled list, and facts
     * of this mod must not have their own switch turned off.
     */
    public static boolean enabled(Fact f) {
        try {
            // The disabled list is matched against the full id string, e.g.
            // "reauthvainglory:hot_meal".
            if (VaingloryConfig.DISABLED_FACTS.get()
                    .contains(f.id().toString())) return false;
            if (!f.id().getNamespace().equals("reauthvainglory")) return true;
            // Only this mod's facts have their own switch; a fact with no switch counts as
            // enabled.
            var on = VaingloryConfig.FACT_ENABLED.get(f.id().getPath());
            return on == null || on.get();
        } catch (RuntimeException notLoaded) {
            // Config not built yet — every fact counts as enabled.
            return true;
        }
    }

    /** The global multiplier times the fact's category multiplier. */
    public static double cooldownFactor(Fact f) {
        // e.g. a global 1.5 and a category 2.0 give a factor of 3.0.
        return factor(VaingloryConfig.COOLDOWN_MULTIPLIER,
                VaingloryConfig.CATEGORY_COOLDOWN, f);
    }

    public static double costFactor(Fact f) {
        return factor(VaingloryConfig.COST_MULTIPLIER,
                VaingloryConfig.CATEGORY_COST, f);
    }

    private static double factor(
            ModConfigSpec.DoubleValue all,
            Map<String, ModConfigSpec.DoubleValue> per,
            Fact f) {
        try {
            var c = per.get(f.category().name().toLowerCase(Locale.ROOT));
            // A category missing from the map multiplies by 1.0, leaving only the global factor.
            return all.get() * (c == null ? 1.0 : c.get());
        } catch (RuntimeException notLoaded) {
            return 1.0; // config not built yet
        }
    }

    /** Every available fact, builtins first. */
    public static List<Fact> all() {
        // Builtins keep registration order. A replaced builtin keeps its position, and data-only
        // facts come after all builtins.
        Map<ResourceLocation, Fact> merged = new LinkedHashMap<>(BUILTIN);
        // Rebuilt on every call, so in() and ids() merge and filter the whole catalogue each time.
        merged.putAll(DATA); // a data-pack fact replaces a builtin with the same id
        var out = new ArrayList<Fact>();
        for (var f : merged.values()) if (available(f)) out.add(f);
        return out;
    }

    /** The available facts of one category. */
    public static List<Fact> in(Fact.Category category) {
        var out = new ArrayList<Fact>();
        for (var f : all()) if (f.category() == category) out.add(f);
        return out;
    }

    /** The ids of all available facts. */
    public static Collection<ResourceLocation> ids() {
        var out = new ArrayList<ResourceLocation>();
        for (var f : all()) out.add(f.id());
        return out;
    }

    /** Starts a builtin fact in this mod's namespace. */
    public static Builder fact(String path, Fact.Category category) {
        return new Builder(VaingloryMod.id(path), category);
    }

    /** Starts a builtin fact with a full id. */
    public static Builder fact(ResourceLocation id, Fact.Category category) {
        return new Builder(id, category);
    }

    /** Builds a builtin fact and registers it. */
    public static final class Builder {
        private final ResourceLocation id;
        private final Fact.Category category;
        /**
         * Unless changed, a builtin targets the caster, has a 200-tick cooldown and costs 2; with
         * cost 2 the cooldown becomes 0 unless FactCosts lists a cost above 5.
         */
        private EnumSet<Fact.Target> targets = EnumSet.of(Fact.Target.SELF);
        private int cooldown = 200, cost = 2;
        private String argument = "";
        private String requires = "";
        private boolean big, touch;

        private Builder(ResourceLocation id, Fact.Category category) {
            this.id = id;
            this.category = category;
        }

        public Builder on(Fact.Target first, Fact.Target... rest) {
            this.targets = EnumSet.of(first, rest);
            return this;
        }

        public Builder cooldown(int ticks) { this.cooldown = ticks; return this; }

        public Builder cost(int thread) { this.cost = thread; return this; }

        public Builder argument(String kind) { this.argument = kind; return this; }

        public Builder requires(String mod) { this.requires = mod; return this; }

        public Builder big() { this.big = true; return this; }

        public Builder touch() { this.touch = true; return this; }

        /** Adds an option with comma-separated values, one factor per value, and a default index. */
        public Builder option(String key, String values, double[] factors, int def) {
            var f = new ArrayList<Double>();
            for (double d : factors) f.add(d);
            // The option is stored right away, before apply() registers the fact.
            Options.add(id, new Options.Option(key, List.of(values.split(",")), f, def));
            return this;
        }

        public Fact apply(Fact.Apply apply) {
            // The sentence is derived from the id the same way as the JSON default.
            var f = new Fact(id, category, "fact." + id.getNamespace() + "." + id.getPath(),
                    targets, FactCosts.cooldown(id.getPath(), FactCosts.of(id.getPath(), cost), cooldown),
                    FactCosts.of(id.getPath(), cost), requires, argument, big, touch, apply);
            // Throws if the id is already registered, so each builder may only be applied once.
            register(f);
            return f;
        }
    }

    /** Registers the builtin catalogue, once. */
    public static void registerBuiltins() {
        if (registered) return;
        // Set before registering, so a second call that starts during registration returns at
        // once.
        registered = true;

        // This order fixes the order of builtins in all() and in the catalogue.
        FactsBody.register();
        FactsWorld.register();
        FactsPlace.register();
        FactsItems.register();
        FactsMemory.register();
        FactsSenses.register();
        FactsBeasts.register();
        FactsStory.register();
        FactsFun.register();

        VaingloryMod.LOGGER.info("Vainglory: {} facts in the catalogue", BUILTIN.size());
    }

    /** Resolve a {@code category} string from config/JSON; unknown ones are {@link Fact.Category#MOD}. */
    public static Fact.Category category(String name) {
        try {
            // Case-insensitive; unknown names become MOD instead of rejecting the fact.
            return Fact.Category.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException bad) {
            return Fact.Category.MOD;
        }
    }
}
