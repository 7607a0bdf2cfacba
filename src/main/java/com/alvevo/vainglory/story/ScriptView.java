/*
 * Builds the script screen for a player with authority and sends it through openScript. Each
 * active chapter becomes a Page with its actor, destination, straight-line distance, walking
 * minutes, a 1 to 10 difficulty score and days left. The last 80 chronicle entries go along with
 * their success flags.
 */
package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The playing reader's shelf: the chapters assigned to them (with
 * where/difficulty resolved server-side from their own coordinates) and the
 * tail of their chronicle.
 */
public final class ScriptView {
    private ScriptView() {}

    public record Page(String sentence, String actor, boolean main, String act, String dim, int x, int y, int z,
                       boolean hasPos, int blocks, int minutes, int difficulty, float daysLeft,
                       int progress, String type, String howTo) {}

    public static void open(ServerPlayer p) {
        // Players without authority get nothing sent.
        if (!VaingloryAuthority.is(p)) return;
        List<Page> pages = new ArrayList<>();
        long now = p.level().getGameTime();
        for (Chapter c : Chapters.active(p)) pages.add(page(p, c, now));
        ListTag chron = Chapters.chronicle(p);
        List<String> written = new ArrayList<>();
        List<Boolean> ok = new ArrayList<>();
        // Starts at max(0, size - 80): a chronicle of 100 entries sends entries 20 to 99, and one
        // of 30 sends all of them.
        for (int i = Math.max(0, chron.size() - 80); i < chron.size(); i++) {
            CompoundTag t = chron.getCompound(i);
            written.add(t.getString("text"));
            ok.add(t.getBoolean("ok"));
        }
        VaingloryNetwork.openScript(p, (float) VData.thread(p), pages, written, ok, Chapters.gospels(p).size());
    }

    static Page page(ServerPlayer p, Chapter c, long now) {
        // Named actors are joined with commas; with none, the actor kind is shown.
        String actor = c.actorNames.isEmpty() ? c.actorKind : String.join(", ", c.actorNames);
        int blocks = -1, minutes = -1;
        BlockPos d = c.destPos;
        // Distance is measured only when the destination is in the player's current dimension;
        // otherwise blocks and minutes stay -1.
        boolean here = c.hasDestination() && c.destDim.equals(p.level().dimension().location().toString());
        if (d != null && here) {
            blocks = (int) Math.sqrt(p.blockPosition().distSqr(d));
            // For example, 1032 blocks divided by 4.3 gives 240 seconds, which is exactly 4
            // minutes.
            minutes = (int) Math.ceil(blocks / 4.3 / 60.0); // straight-line walk at walking speed
        }
        int diff = difficulty(p, c, blocks);
        // Without a destination the coordinates are 0 and hasPos is false. Days left divides the
        // remaining ticks by 24000 and is clamped at 0 once the deadline has passed.
        return new Page(c.sentence, actor, c.story.getBoolean("main"), c.story.getString("act"),
            c.destDim, d == null ? 0 : d.getX(), d == null ? 0 : d.getY(), d == null ? 0 : d.getZ(),
            d != null, blocks, minutes, diff, Math.max(0f, (c.deadline - now) / 24000f),
            c.progress, c.type(), Component.Serializer.toJson(
                Instructions.of(p, c), RegistryAccess.EMPTY));
    }

    static int difficulty(ServerPlayer p, Chapter c, int blocks) {
        // An unknown distance (-1) counts as 2.0. Otherwise it is blocks/700 capped at 3.0, so
        // 1400 blocks gives 2.0.
        double d = blocks < 0 ? 2.0 : Math.min(3.0, blocks / 700.0);
        String dim = c.hasDestination() ? c.destDim : p.level().dimension().location().toString();
        d += dim.equals(Level.NETHER.location().toString()) ? 2.5
            : dim.equals(Level.END.location().toString()) ? 3.5
            : dim.equals(Level.OVERWORLD.location().toString()) ? 0.5 : 2.0;
        Difficulty w = p.level().getDifficulty();
        d += w == Difficulty.PEACEFUL ? 0 : w == Difficulty.EASY ? 0.5 : w == Difficulty.NORMAL ? 1.0 : 1.8;
        if (c.destPos != null) {
            ServerLevel level = p.server.getLevel(c.dimension());
            if (level != null && level.isLoaded(c.destPos)) {
                double strength = 0;
                for (Monster m : level.getEntitiesOfClass(
                        Monster.class,
                        new AABB(c.destPos).inflate(32)))
                    strength += m.getMaxHealth() / 20.0;
                // Each monster within 32 blocks of a loaded destination adds max health / 20. Half
                // of that total is added, capped at 3.0.
                d += Math.min(3.0, strength * 0.5);
            }
        }
        if (c.type().equals("attack")) d += 2.0;
        if (c.type().equals("kill") && c.cond.getString("victim").contains("dragon")) d += 3.0;
        // For example, unknown distance 2.0, plus overworld 0.5, plus Normal 1.0 gives 3.5, which
        // rounds to 4. The result is clamped to 1 to 10.
        return (int) Math.max(1, Math.min(10, Math.round(d)));
    }
}
