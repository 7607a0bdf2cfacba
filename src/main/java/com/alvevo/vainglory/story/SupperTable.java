package com.alvevo.vainglory.story;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * A night supper: distinct players eating close together within the last
 * 200 ticks.
 */
final class SupperTable {
    private record Bite(ServerPlayer who, Vec3 at, long when) {}

    /**
     * Shared by every call and pruned only in together(), so it holds the bites of roughly the
     * last 200 ticks.
     */
    private static final List<Bite> RECENT = new ArrayList<>();

    private SupperTable() {}

    /**
     * Records this bite; at night, counts distinct recent eaters within 8 blocks
     * as the chapter's progress and succeeds at three or the chapter's count,
     * whichever is more.
     */
    static boolean together(Happening h, int count, Chapter ch) {
        if (h.player() == null) return false;
        long now = h.level().getGameTime();
        long day = h.level().getDayTime() % 24000;
        RECENT.removeIf(b -> now - b.when() > 200);
        RECENT.add(new Bite(h.player(), h.pos(), now));
        // Bites are recorded by day too, so those eaten shortly before dusk still count. Night
        // here means day time 13000 to 23000.
        if (day < 13000 || day > 23000) return false;
        int n = 0;
        Set<UUID> seen = new HashSet<>();
        for (Bite b : RECENT)
            if (b.at().distanceToSqr(h.pos()) <= 64 && seen.add(b.who().getUUID())) n++;
        ch.progress = n;
        return n >= Math.max(3, count);
    }
}
