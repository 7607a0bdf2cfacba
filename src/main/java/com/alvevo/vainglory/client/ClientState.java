/*
 * Holds client state as static fields that ClientNet writes and the overlays read. Timers are
 * stored as absolute deadlines on the now counter and count as active only while now is below
 * them. Expired map entries are not removed and simply read as absent. clear resets the timers and
 * the per-entity maps.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.story.ScriptView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Everything the overlays read, pushed by the network.
 */
public final class ClientState {

    /**
     * An empty default, so overlays have a value before the first state message arrives.
     */
    static VaingloryNetwork.StateMsg state = new VaingloryNetwork.StateMsg(
            false, 0.0F, 0, new String[0], new int[0], new int[0], false, "", false, false);
    /** script pages from the last script message */
    public static List<ScriptView.Page> pages = List.of();
    /**
     * The tick at which state arrived; left() subtracts the time since then.
     */
    static long stateAt;
    static long heldUntil;
    /** entities that are "missing" until a deadline */
    static final Map<Integer, Long> UNSEEN = new HashMap<>();
    /** looks, most recent per entity */
    static final Map<Integer, VaingloryNetwork.LookMsg> LOOKS = new HashMap<>();
    /**
     * Deadline per entity, paired by key with LOOKS.
     */
    static final Map<Integer, Long> LOOKS_UNTIL = new HashMap<>();
    /** implanted words and where they point */
    static String implantWords = "";
    static BlockPos implantPlace;
    static String implantBiome = "";
    static long implantUntil;
    /** memory fragment */
    static String fragmentFrom = "";
    static long fragmentUntil;
    /** waypoint marker */
    static BlockPos waypoint;
    static long waypointUntil;
    /** subtitle line */
    static Component subtitle;
    static long subtitleUntil, subtitleFrom;
    static long peekUntil;
    static long worldStopUntil;
    static long unmadeUntil;

    static int blinkHeld;
    static long now;

    private ClientState() {}

    /**
     * Sets timers to 0 so they read as expired. It leaves pages, implantBiome, fragmentFrom,
     * subtitleFrom, blinkHeld and now as they are.
     */
    static void clear() {
        state = new VaingloryNetwork.StateMsg(false, 0.0F, 0, new String[0], new int[0], new int[0], false, "", false, false);
        heldUntil = 0; UNSEEN.clear(); LOOKS.clear(); LOOKS_UNTIL.clear();
        implantWords = ""; implantPlace = null; implantUntil = 0; fragmentUntil = 0;
        waypoint = null; waypointUntil = 0; subtitle = null; subtitleUntil = 0;
        peekUntil = 0; worldStopUntil = 0; unmadeUntil = 0;
    }

    static boolean held() { return now < heldUntil; }

    /**
     * An expired entry stays in the map but reads as false.
     */
    static boolean unseen(int entity) {
        Long until = UNSEEN.get(entity);
        return until != null && now < until;
    }

    static VaingloryNetwork.LookMsg look(int entity) {
        Long until = LOOKS_UNTIL.get(entity);
        // The stored look is returned only while its deadline is ahead, otherwise null.
        return (until != null && now < until) ? LOOKS.get(entity) : null;
    }

    /** ticks left for slot {@code i} */
    static int left(int i) {
        // A slot past the array end reads 0. For example, 100 ticks received at tick 40 and read
        // at tick 70 leaves 70; the result never goes below 0.
        if (i >= state.left().length) return 0;
        return (int) Math.max(0, state.left()[i] - (now - stateAt));
    }

}
