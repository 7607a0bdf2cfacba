package com.alvevo.vainglory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The Vainglory owner's per-player state, as one compound on the player's
 * persistent data. All of it is copied over when the player is cloned, so it
 * survives death and respawn.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class VData {

    private VData() {}

    private static final String ROOT = "ReVainglory";

    /** How many cast-to-trigger slots the quick-bar has. */
    public static final int QUICK_SLOTS = 3;

    /**
     * Thread runs 0..1000. The value is carried in tenths in a {@code ThreadM}
     * field (so 360 is 36.0).
     */
    public static final double THREAD_MAX = 1000.0;

    // ----- root compound ------------------------------------------------

    /** The whole Vainglory blob, created empty on first touch. */
    public static CompoundTag root(Player player) {
        CompoundTag persisted = player.getPersistentData();
        // Storing the empty compound first makes getCompound return the stored instance, so
        // callers' writes to it are kept. A missing key would give back a detached compound.
        if (!persisted.contains(ROOT)) persisted.put(ROOT, new CompoundTag());
        return persisted.getCompound(ROOT);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        if (old.contains(ROOT)) {
            // Copied so the new player does not share one tag with the discarded one. A player
            // with no blob gets nothing written.
            event.getEntity().getPersistentData().put(ROOT, old.getCompound(ROOT).copy());
        }
    }

    // ----- quick-bar bindings ------------------------------------------

    /**
     * The fact id bound to a slot, or {@code null}. The bindings are lazily
     * seeded with the starter trio on first read.
     */
    public static ResourceLocation quick(Player player, int slot) {
        CompoundTag r = root(player);
        // Seeding runs only while Quick is absent. Clearing a slot leaves Quick in place, so
        // cleared slots stay empty rather than refilling with the starter trio.
        if (!r.contains("Quick")) {
            setQuick(player, 0, VaingloryMod.id("hot_meal"));
            setQuick(player, 1, VaingloryMod.id("never_came_here"));
            setQuick(player, 2, VaingloryMod.id("rain_stopped"));
        }
        // A slot that is unbound or fails to parse reads as null.
        String id = root(player).getCompound("Quick").getString(String.valueOf(slot));
        return id.isEmpty() ? null : ResourceLocation.tryParse(id);
    }

    /** Binds a slot, or clears it with {@code null}. */
    public static void setQuick(Player player, int slot, ResourceLocation fact) {
        CompoundTag q = root(player).getCompound("Quick");
        if (fact == null) q.remove(String.valueOf(slot));
        else q.putString(String.valueOf(slot), fact.toString());
        // Put back because getCompound on a missing Quick returns an unattached compound.
        root(player).put("Quick", q);
    }

    // ----- deferred casts ----------------------------------------------

    /**
     * A cast held to fire later, with the argument it was given and its
     * area and self flags.
     */
    public record Queued(ResourceLocation fact, String argument, boolean area, boolean self) {}

    /** The held cast, or {@code null}. */
    public static Queued queued(Player player) {
        CompoundTag q = root(player).getCompound("Queued");
        ResourceLocation id = ResourceLocation.tryParse(q.getString("Fact"));
        // With no Queued tag, Fact reads empty and this returns null.
        return id == null || q.getString("Fact").isEmpty() ? null
                : new Queued(id, q.getString("Arg"), q.getBoolean("Area"), q.getBoolean("Self"));
    }

    /** Keeps a cast, or clears it with {@code null}. */
    public static void setQueued(Player player, Queued queued) {
        if (queued == null) {
            root(player).remove("Queued");
            return;
        }
        CompoundTag t = new CompoundTag();
        t.putString("Fact", queued.fact().toString());
        t.putString("Arg", queued.argument());
        t.putBoolean("Area", queued.area());
        t.putBoolean("Self", queued.self());
        root(player).put("Queued", t);
    }

    // ----- which binding is currently in hand --------------------------

    /** The active quick-slot, 0..{@link #QUICK_SLOTS} - 1. */
    public static int activeQuick(Player player) {
        // floorMod keeps any stored value in 0..2, so -1 reads as 2, 4 reads as 1, and a missing
        // key reads as 0.
        return Math.floorMod(root(player).getInt("QuickActive"), QUICK_SLOTS);
    }

    /** Switches the active binding. Quick-bar state, so it clones on death. */
    public static void setActiveQuick(Player player, int slot) {
        root(player).putInt("QuickActive", Math.floorMod(slot, QUICK_SLOTS));
    }

    // ----- thread --------------------------------------------------

    /**
     * The held thread, 0..1000, in tenths under {@code ThreadM}. A Vainglory
     * owner starts at the configured value.
     */
    public static double thread(Player player) {
        CompoundTag r = root(player);
        if (r.contains("ThreadM")) return r.getDouble("ThreadM");
        // a save from before the fine thread held whole points
        if (r.contains("Thread")) return r.getDouble("Thread") * 10.0;
        // The start value is only read here. It is stored once a set writes ThreadM.
        return VaingloryConfig.get(VaingloryConfig.THREAD_START, 600);
    }

    public static void setThread(Player player, double value) {
        // Clamped to 0..1000 tenths: 990 plus 25 stores 1000, and 10 minus 25 stores 0.
        root(player).putDouble("ThreadM", Math.max(0, Math.min(THREAD_MAX, value)));
    }

    public static void addThread(Player player, double delta) {
        setThread(player, thread(player) + delta);
    }

    // ----- per-fact quick-slot cooldown --------------------------------

    /** The game time a fact stops being on cooldown at, keyed by its id. */
    public static long factReady(Player player, ResourceLocation fact) {
        // An id that was never held reads 0.
        return root(player).getCompound("FactCd").getLong(fact.toString());
    }

    /** The cooldown length the fact was last cast under, in ticks. */
    public static int factTotal(Player player, ResourceLocation fact) {
        // '#' cannot occur in a resource location, so these keys never collide with the ready-time
        // keys in the same compound.
        return root(player).getCompound("FactCd").getInt(fact + "#total");
    }

    /** Holds a fact until {@code readyAt}, remembering what the hold reads as. */
    public static void setFactReady(Player player, ResourceLocation fact, long readyAt, int total) {
        CompoundTag c = root(player).getCompound("FactCd");
        c.putLong(fact.toString(), readyAt);
        // Stored as at least 1, so a zero or negative length reads back as 1.
        c.putInt(fact + "#total", Math.max(1, total));
        root(player).put("FactCd", c);
    }

    /** Clears every hold. */
    public static void clearFactCooldowns(Player player) {
        root(player).put("FactCd", new CompoundTag());
    }

    // ----- resurrection rate ----------------------------------------

    /**
     * Records a rise at {@code now}, drops those older than the window and
     * returns how many rises are now inside it, this one included.
     */
    public static int resurrected(Player player, long now, int windowTicks) {
        ListTag list = root(player).getList("Rises", Tag.TAG_LONG);
        ListTag kept = new ListTag();
        for (int i = 0; i < list.size(); i++) {
            // getList with TAG_LONG yields an empty list for any other stored type, so every
            // element here is a LongTag.
            long t = ((LongTag) list.get(i)).getAsLong();
            // The window is inclusive: with 200 ticks at time 1000, a rise at 800 is kept and one
            // at 799 is dropped. Old rises are pruned only when a new one is recorded.
            if (now - t <= windowTicks) kept.add(LongTag.valueOf(t));
        }
        kept.add(LongTag.valueOf(now));
        root(player).put("Rises", kept);
        return kept.size();
    }

    // ----- the Pandora instrument ---------------------------------------

    /** The stored Pandora not-before game time, or 0. */
    public static long pandoraNotBefore(Player player) {
        return root(player).getLong("PandoraNotBefore");
    }

    public static void setPandoraNotBefore(Player player, long at) {
        root(player).putLong("PandoraNotBefore", at);
    }

    /** The tick count kept for the Pandora clock. */
    public static int pandoraClock(Player player) {
        return root(player).getInt("PandoraClock");
    }

    public static void setPandoraClock(Player player, int ticks) {
        root(player).putInt("PandoraClock", ticks);
    }

    // ----- the instruments' owner-authored settings -----

    /** The owner's setting for a fact, held per id; empty if unset. */
    public static String setting(Player player, ResourceLocation fact) {
        return root(player).getCompound("Settings").getString(fact.toString());
    }

    public static void setSetting(Player player, ResourceLocation fact, String value) {
        CompoundTag t = root(player).getCompound("Settings");
        t.putString(fact.toString(), value);
        root(player).put("Settings", t);
    }
}
