package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.story.Chapter;
import com.alvevo.vainglory.story.Chapters;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;

/**
 * The choices a picked argument asks for, one step at a time. Each answer is a row id such as
 * "player:Steve" or "mob:minecraft:pig"; the answers reach the fact joined with '|'.
 */
public final class Picks {

    private Picks() {}

    /** The kinds an answer may name before its first colon. */
    private static final Set<String> KINDS = Set.of("player", "mob", "page", "gospel", "item", "structure");

    /**
     * The cast's answer for one kind: a part marked with that kind gives what follows its colon,
     * an unmarked part answers every kind. Null when nothing answers.
     */
    public static String part(Cast cast, String kind) {
        if (!cast.hasArgument()) return null;
        for (String part : cast.argument().split("\\|")) {
            if (part.isBlank()) continue;
            int colon = part.indexOf(':');
            String marked = colon > 0 ? part.substring(0, colon) : "";
            if (!KINDS.contains(marked)) return part;
            if (marked.equals(kind)) return part.substring(colon + 1);
        }
        return null;
    }

    /** The questions still to ask before the fact can apply; empty for facts that pick nothing. */
    public static List<String> steps(Fact f, ServerPlayer caster, Cast ct) {
        if (!Fact.picked(f.argument())) return List.of();
        boolean struckPlayer = false, struckLiving = false;
        for (Entity e : ct.targets()) {
            struckPlayer |= e instanceof ServerPlayer && e != caster;
            struckLiving |= e instanceof LivingEntity && e != caster;
        }
        List<String> out = new ArrayList<>();
        switch (f.argument()) {
            case "player" -> { if (!struckPlayer) out.add("player"); }
            case "lookalike" -> { if (!struckLiving) out.add("lookalike"); }
            case "page", "gospel" -> {
                if (!struckPlayer) out.add("player");
                out.add(f.argument());
            }
            default -> out.add(f.argument());
        }
        return out;
    }

    /** Sends the choices for one step. */
    public static void open(ServerPlayer p, String step) {
        List<String> cats = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        switch (step) {
            case "player" -> players(p, cats, rows);
            case "creature" -> creatures(cats, rows);
            case "lookalike" -> { players(p, cats, rows); creatures(cats, rows); }
            case "item" -> {
                items(p.getInventory(), "inventory", cats, rows);
                items(p.getEnderChestInventory(), "ender_chest", cats, rows);
            }
            case "structure" -> {
                cats.add("structures");
                for (ResourceLocation id : p.server.registryAccess().registryOrThrow(Registries.STRUCTURE).keySet())
                    rows.add(row("structure:" + id, "l:" + id, "", 0));
            }
            case "page" -> {
                cats.add("pages");
                for (Chapter c : Chapters.active(p))
                    rows.add(row("page:" + c.id, "l:" + c.sentence().getString(), c.type(), 0));
            }
            case "gospel" -> {
                cats.add("gospels");
                for (String id : Chapters.templateIds()) rows.add(row("gospel:" + id, "l:" + id, "", 0));
            }
            default -> cats.add(step);
        }
        VaingloryNetwork.pick(p, "pick.reauthvainglory.title." + step, cats, rows);
    }

    /** Sends the values a setting may take, with the one stored now. */
    public static void openSetting(ServerPlayer p, String factId) {
        Fact f = Facts.get(factId);
        if (f == null || !Fact.setting(f.argument())) return;
        List<String> cats = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        if (f.argument().equals(Fact.SETTING_DIMENSION)) {
            cats.add("dimensions");
            for (ServerLevel level : p.server.getAllLevels()) {
                String id = level.dimension().location().toString();
                rows.add(row(id, "dim:" + id, "", 0));
            }
        } else {
            cats.add("structures");
            cats.add("biomes");
            for (ResourceLocation id : p.server.registryAccess().registryOrThrow(Registries.STRUCTURE).keySet())
                rows.add(row("structure:" + id, "l:" + id, "", 0));
            for (ResourceLocation id : p.server.registryAccess().registryOrThrow(Registries.BIOME).keySet())
                rows.add(row("biome:" + id, "biome:" + id, "", 1));
        }
        String now = VData.setting(p, f.id());
        VaingloryNetwork.pick(p, "setting:" + f.argument() + "|" + f.id() + "|" + (now == null ? "" : now), cats, rows);
    }

    private static void players(ServerPlayer p, List<String> cats, List<String> rows) {
        int cat = cats.size();
        cats.add("players");
        for (ServerPlayer o : p.server.getPlayerList().getPlayers()) {
            if (o == p) continue;
            String name = o.getGameProfile().getName();
            rows.add(row("player:" + name, "l:" + name, "", cat));
        }
    }

    private static void creatures(List<String> cats, List<String> rows) {
        int cat = cats.size();
        cats.add("creatures");
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (type.getCategory() == MobCategory.MISC) continue;
            rows.add(row("mob:" + EntityType.getKey(type), "t:" + type.getDescriptionId(), "", cat));
        }
    }

    private static void items(Container from, String name, List<String> cats, List<String> rows) {
        int cat = cats.size();
        cats.add(name);
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < from.getContainerSize(); i++) {
            ItemStack s = from.getItem(i);
            String id = BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
            if (!s.isEmpty() && seen.add(id)) rows.add(row("item:" + id, "t:" + s.getDescriptionId(), "", cat));
        }
    }

    private static String row(String id, String label, String sub, int cat) {
        return id + "\u0001" + label + "\u0001" + sub + "\u0001" + cat;
    }
}
