package com.alvevo.vainglory.facts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.story.Chapters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Data-driven facts, loaded from {@code data/<namespace>/vainglory_facts/<fact>.json}, including
 * other mods' data packs.
 *
 * <h3>Format</h3>
 * <pre>{@code
 * { "category": "body",
 *   "sentence": "fact.yourmod.some_fact",
 *   "targets": ["LIVING"],
 *   "cooldown": 600,
 *   "cost": 3,
 *   "requires": "optional_mod",
 *   "argument": "",
 *   "big": false,
 *   "touch": false,
 *   "apply": [
 *       { "type": "effect", "effect": "minecraft:speed", "seconds": 20, "amplifier": 0 },
 *       { "type": "clear_effect", "effect": "minecraft:slowness" },
 *       { "type": "heal", "amount": 4 },
 *       { "type": "feed", "food": 20, "saturation": 20 },
 *       { "type": "give", "item": "minecraft:arrow", "count": 16 },
 *       { "type": "command", "run": "/tellraw @s {...}", "unlock": "" },
 *       { "type": "mark", "mark": "some_mark" },
 *       { "type": "builtin", "fact": "reauthvainglory:some_fact" }
 *   ] }
 * }</pre>
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class DataFacts extends SimpleJsonResourceReloadListener {

    /**
     * Plain Gson is enough; the files are read as raw JSON trees and parsed by hand below.
     */
    private static final Gson GSON = new GsonBuilder().create();

    public DataFacts() {
        // The folder name under data/<namespace>/; a file vainglory_facts/some_fact.json becomes
        // the id <namespace>:some_fact.
        super(GSON, "vainglory_facts");
    }

    @SubscribeEvent
    public static void onReload(AddReloadListenerEvent event) {
        event.addListener(new DataFacts());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, Fact> out = new LinkedHashMap<>();
        for (var e : files.entrySet()) {
            try {
                // A fact for a mod that is not installed is skipped silently.
                var requires = GsonHelper.getAsString(e.getValue().getAsJsonObject(), "requires", "");
                // The requires check comes before parse, so a fact for an absent mod is never
                // parsed and cannot be logged as broken because of ids only that mod would
                // register.
                if (!requires.isEmpty() && !ModList.get().isLoaded(requires)) continue;
                // A file that is not a JSON object, an unknown target or step type, or a missing
                // required field throws here and only that file is skipped.
                Fact f = parse(e.getKey(), e.getValue().getAsJsonObject());
                out.put(f.id(), f);
            } catch (RuntimeException bad) {
                // One broken file does not stop the rest from loading.
                VaingloryMod.LOGGER.error("[Vainglory] fact {} is broken: {}", e.getKey(), bad.getMessage());
            }
        }
        // Replaces every data-pack fact from the previous load, so a removed file's fact is gone
        // after reload.
        Facts.setData(out);
        VaingloryMod.LOGGER.info("[Vainglory] {} facts from data packs", out.size());
    }

    // ---- parsing --------------------------------------------------------------------------

    static Fact parse(ResourceLocation id, JsonObject o) {
        Fact.Category category = Facts.category(GsonHelper.getAsString(o, "category", "mod"));
        // Defaults to the same key a builtin gets, e.g. yourmod:some_fact gives
        // "fact.yourmod.some_fact".
        String sentence = GsonHelper.getAsString(o, "sentence", "fact." + id.getNamespace() + "." + id.getPath());

        EnumSet<Fact.Target> targets = EnumSet.noneOf(Fact.Target.class);
        if (o.has("targets")) {
            for (JsonElement t : o.getAsJsonArray("targets")) {
                // An unknown target name throws and the whole file is rejected; names are
                // case-insensitive.
                targets.add(Fact.Target.valueOf(t.getAsString().toUpperCase(Locale.ROOT)));
            }
        }
        // No targets, or an empty list, means the fact acts on the caster.
        if (targets.isEmpty()) targets.add(Fact.Target.SELF);

        List<Fact.Apply> steps = new ArrayList<>();
        JsonArray apply = o.has("apply") ? o.getAsJsonArray("apply") : new JsonArray();
        for (JsonElement s : apply) steps.add(step(s.getAsJsonObject()));
        // A fact with no steps is rejected rather than loaded as one that never does anything.
        if (steps.isEmpty()) throw new IllegalArgumentException("no \"apply\"");

        // The cooldown is computed from the cost after FactCosts has had its say: the format
        // example above, cost 3 with cooldown 600, ends up with cooldown 0 unless FactCosts lists
        // its id with a cost above 5.
        return new Fact(
                id,
                category,
                sentence,
                targets,
                // FactCosts overrides the JSON cost for the ids it lists; the JSON values are the
                // fallback for everything else.
                FactCosts.cooldown(id.getPath(),
                        FactCosts.of(id.getPath(), GsonHelper.getAsInt(o, "cost", 5)),
                        GsonHelper.getAsInt(o, "cooldown", 200)),
                FactCosts.of(id.getPath(), GsonHelper.getAsInt(o, "cost", 5)),
                GsonHelper.getAsString(o, "requires", ""),
                GsonHelper.getAsString(o, "argument", ""),
                GsonHelper.getAsBoolean(o, "big", false),
                GsonHelper.getAsBoolean(o, "touch", false),
                (cast, target) -> {
                    // Every step runs even after an earlier one fails; a failing step does not
                    // stop the ones after it.
                    boolean any = false;
                    for (Fact.Apply s : steps) {
                        any |= s.run(cast, target).ok();
                    }
                    // OK if at least one step did something. The fail key and the "before" text of
                    // individual steps are not passed on, so a failed builtin step still reads as
                    // NOTHING.
                    return any ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                });
    }

    /**
     * One step of the vocabulary. What a step cannot express, the {@code builtin} step can borrow:
     * it names a Java-made fact and runs its body.
     */
    private static Fact.Apply step(JsonObject s) {
        // Type has no default; a step without one throws and rejects the file.
        String type = GsonHelper.getAsString(s, "type");
        return switch (type) {
            case "effect" -> {
                Holder<MobEffect> effect = effect(GsonHelper.getAsString(s, "effect"));
                // Seconds to ticks at 20 per second: the default 30 gives 600 ticks.
                int ticks = GsonHelper.getAsInt(s, "seconds", 30) * 20;
                int amp = GsonHelper.getAsInt(s, "amplifier", 0);
                yield (cast, target) -> {
                    var l = living(cast, target);
                    if (l == null) return Fact.Outcome.NOTHING;
                    l.addEffect(new MobEffectInstance(effect, ticks, amp));
                    return Fact.Outcome.OK;
                };
            }
            case "clear_effect" -> {
                // Named: remove that one. Unnamed: clear the harmful ones.
                Holder<MobEffect> effect = s.has("effect") ? effect(GsonHelper.getAsString(s, "effect")) : null;
                yield (cast, target) -> {
                    var l = living(cast, target);
                    if (l == null) return Fact.Outcome.NOTHING;
                    // Reports NOTHING when the named effect was not present, so the step only
                    // counts when something was removed.
                    if (effect != null) {
                        return l.removeEffect(effect) ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                    }
                    return FactsBody.clearHarmful(l) ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                };
            }
            case "heal" -> {
                float amount = GsonHelper.getAsFloat(s, "amount", 4f);
                yield (cast, target) -> {
                    var l = living(cast, target);
                    // At full health the step reports NOTHING, so it does not count as having done
                    // something.
                    if (l == null || l.getHealth() >= l.getMaxHealth()) return Fact.Outcome.NOTHING;
                    l.heal(amount);
                    return Fact.Outcome.OK;
                };
            }
            case "feed" -> {
                int food = GsonHelper.getAsInt(s, "food", 20);
                float sat = GsonHelper.getAsFloat(s, "saturation", 20f);
                yield (cast, target) -> {
                    if (living(cast, target) instanceof Player p) {
                        // Food is capped at 20; saturation is then capped at the resulting food
                        // level, e.g. food 6 and saturation 20 give saturation 6.
                        p.getFoodData().setFoodLevel(Math.min(20, food));
                        p.getFoodData().setSaturation(Math.min(p.getFoodData().getFoodLevel(), sat));
                        return Fact.Outcome.OK;
                    }
                    return Fact.Outcome.NOTHING;
                };
            }
            case "give" -> {
                // An unknown item rejects the file at load time, as an unknown effect does.
                String id = GsonHelper.getAsString(s, "item");
                Item item = BuiltInRegistries.ITEM.getHolder(ResourceLocation.parse(id))
                        .orElseThrow(() -> new IllegalArgumentException("no item " + id)).value();
                int count = GsonHelper.getAsInt(s, "count", 1);
                yield (cast, target) -> {
                    if (living(cast, target) instanceof Player p) {
                        ItemStack stack = new ItemStack(item, count);
                        // Whatever does not fit in the inventory is dropped instead of lost.
                        if (!p.getInventory().add(stack)) p.drop(stack, false);
                        return Fact.Outcome.OK;
                    }
                    return Fact.Outcome.NOTHING;
                };
            }
            case "command" -> {
                // Runs the command as the target (or the caster) at permission 2, output
                // suppressed.
                //
                // "unlock" names a mod that gates its own commands behind a config; that gate is
                // opened for the length of this one command and closed again behind it.
                String run = GsonHelper.getAsString(s, "run");
                String unlock = GsonHelper.getAsString(s, "unlock", "");
                yield (cast, target) -> {
                    // A fact without a target runs the command as the caster, at the caster's
                    // position.
                    var who = target != null ? target : cast.caster();
                    CommandSourceStack src = cast.caster().server.createCommandSourceStack()
                            .withEntity(who)
                            .withPosition(who.position())
                            .withLevel(cast.level())
                            .withPermission(2)
                            .withSuppressedOutput();
                    // The gate is closed again in the finally below, so it is restored even when
                    // the command throws.
                    Runnable relock = unlock.isEmpty() ? null : unlock(unlock);
                    int r;
                    try {
                        // A leading slash is stripped before the command reaches the dispatcher.
                        r = cast.caster().server.getCommands().getDispatcher()
                                .execute(run.startsWith("/") ? run.substring(1) : run, src);
                    } catch (CommandSyntaxException e) {
                        // A command that does not parse counts as having done nothing; it does not
                        // reject the fact.
                        r = 0;
                    } finally {
                        if (relock != null) relock.run();
                    }
                    // The dispatcher's result must be positive for the step to count.
                    return r > 0 ? Fact.Outcome.OK : Fact.Outcome.NOTHING;
                };
            }
            case "mark" -> {
                String mark = GsonHelper.getAsString(s, "mark");
                // Marks the caster, never the target, and always reports OK.
                yield (cast, target) -> { Chapters.addMark(cast.caster(), mark); return Fact.Outcome.OK; };
            }
            case "builtin" -> {
                ResourceLocation ref = ResourceLocation.parse(GsonHelper.getAsString(s, "fact"));
                yield (cast, target) -> {
                    // Looked up at cast time, not load time, so a file may name a builtin
                    // registered after it loaded. Only builtins are searched, so a data fact that
                    // replaces a builtin can still run the builtin's body without calling itself.
                    Fact f = Facts.builtin(ref);
                    return f == null
                            ? Fact.Outcome.fail("rewrite.reauthvainglory.unknown")
                            : f.apply().run(cast, target);
                };
            }
            default -> throw new IllegalArgumentException("unknown step type \"" + type + "\"");
        };
    }

    /**
     * Turns on a mod's cheat config for the length of one command if it is off, and returns what
     * turns it off again; null if nothing was changed.
     */
    private static Runnable unlock(String mod) {
        if (!mod.equals("thebrokenscript")) return null; // the only mod this knows how to open
        try {
            Class<?> core = Class.forName("net.thebrokenscript.brokencore.impl.config.BCConfigs");
            Object server = core.getMethod("getServer").invoke(core.getField("INSTANCE").get(null));
            Method get = server.getClass().getMethod("getEnableCheats");
            Method set = server.getClass().getMethod("setEnableCheats", boolean.class);
            if ((boolean) get.invoke(server)) return null; // already on; nothing to restore
            set.invoke(server, true);
            return () -> {
                try { set.invoke(server, false); } catch (ReflectiveOperationException ignored) {}
            };
        } catch (ReflectiveOperationException | RuntimeException | LinkageError notInstalled) {
            return null; // no such mod — the command then fails normally
        }
    }

    private static LivingEntity living(Cast c, Entity target) {
        // Null target means the caster; a target that is not living makes the calling step report
        // NOTHING.
        Entity e = target != null ? target : c.caster();
        return e instanceof LivingEntity l ? l : null;
    }

    /** Looks up a registered effect; a missing one makes the fact fail to load. */
    private static Holder<MobEffect> effect(String id) {
        // Resolved while parsing, so an unknown effect rejects the file at load time instead of
        // failing on every cast.
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("no effect " + id));
    }

    /** A readable name made from the id's path, for facts without a translated name. */
    static Component fallbackName(ResourceLocation id) {
        // e.g. "hot_meal" becomes "hot meal".
        return Component.literal(id.getPath().replace('_', ' '));
    }
}
