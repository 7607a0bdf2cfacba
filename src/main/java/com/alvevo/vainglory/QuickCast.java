package com.alvevo.vainglory;

import com.alvevo.vainglory.death.VaingloryDeath;
import com.alvevo.vainglory.minds.Minds;
import com.alvevo.vainglory.pandora.PandoraEvent;
import com.alvevo.vainglory.story.Chapters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The quick-cast keys.
 *
 * A tap fires the spell in the active quick slot, or the queued one if there
 * is one; with shift held at the press it fires as an area cast, or takes the
 * queued one back. While the key is held, scrolling turns the active slot and
 * a self-cast uses it on the caster. The key's state is followed from the
 * press and hold signals the client sends.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class QuickCast {

    /** A gap between refreshes this long is read as a release, not a pause. */
    private static final int GRACE = 2;
    /** A press held this long is a hold, and its release fires nothing. */
    public static final int HOLD_TICKS = 9;

    // Per player: the tick the press started, the tick it was last seen, how
    // many actions were taken while it was held, and whether shift was down
    // at the press.
    private static final Map<UUID, int[]> KEYS = new HashMap<>();

    /** What each player's client was last told: whether the key is held, and whether they bear Vainglory. */
    private static final Map<UUID, List<Boolean>> SENT = new HashMap<>();

    private QuickCast() {}

    /** The per-player work of each server tick; the client hears when the key's hold or the binding changes. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        tick(p);
        blinkTick(p);
        List<Boolean> told = List.of(holding(p), VaingloryAuthority.is(p));
        if (!told.equals(SENT.put(p.getUUID(), told))) VaingloryNetwork.state(p);
        PandoraEvent.tick(p);
        if (VaingloryAuthority.is(p)) Chapters.tick(p);
        VaingloryDeath.tick(p);
        VaingloryAuthority.forgetUnseen(p);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) VaingloryNetwork.state(p);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        forget(p);
        SENT.remove(p.getUUID());
        Minds.forget(p);
    }

    /** The first signal of a press. A repeat within the grace gap is ignored. */
    static void press(ServerPlayer p) {
        // A death in progress may claim the press first; that press's hold and release cast nothing.
        if (VaingloryDeath.rewritePressed(p)) { KEYS.put(p.getUUID(), new int[]{p.tickCount, p.tickCount, 1, 0}); return; }
        int[] k = KEYS.get(p.getUUID());
        // A press within 2 ticks of the last refresh is one continuous hold, so its start tick and
        // action count are kept.
        if (k != null && p.tickCount - k[1] <= GRACE) return;
        KEYS.put(p.getUUID(), new int[]{p.tickCount, p.tickCount, 0,
                p.isShiftKeyDown() ? 1 : 0});
    }

    /** A refresh. Creates the state if the press was missed, useful on a lagging client. */
    static void held(ServerPlayer p) {
        // When the press was missed, the hold is timed from this first refresh.
        int[] k = KEYS.computeIfAbsent(p.getUUID(), u ->
                new int[]{p.tickCount, p.tickCount, 0, p.isShiftKeyDown() ? 1 : 0});
        k[1] = p.tickCount;
    }

    /** Is the key down, judged by when we last heard of it. */
    public static boolean holding(ServerPlayer p) {
        int[] k = KEYS.get(p.getUUID());
        // This allows up to 4 ticks of silence. The release check in tick allows only 2.
        return k != null && p.tickCount - k[1] <= GRACE * 2;
    }

    /** While the key is held, cast the active slot on the caster. */
    public static void selfCast(ServerPlayer p) {
        if (!VaingloryAuthority.is(p) || !holding(p)) return;
        // Marking an action here stops the release from also firing a cast.
        KEYS.get(p.getUUID())[2]++;
        ResourceLocation id = VData.quick(p, VData.activeQuick(p));
        if (id == null) {
            p.displayClientMessage(Component.translatable(
                    "rewrite.reauthvainglory.empty_slot"), true);
            return;
        }
        // The caster is passed as the target, with no area and no argument.
        Rewrites.cast(p, id, false, p, "", Rewrites.Source.QUICK);
    }

    /** While the key is held, move the active slot. */
    public static void scroll(ServerPlayer p, int direction) {
        if (!VaingloryAuthority.is(p) || !holding(p)) return;
        KEYS.get(p.getUUID())[2]++;
        // A positive scroll moves to the lower slot number, a negative one to the higher.
        VData.setActiveQuick(p, VData.activeQuick(p) + (direction > 0 ? -1 : 1));
        VaingloryNetwork.state(p);
    }

    /** Look for a key that stopped reporting and call it a release. */
    public static void tick(ServerPlayer p) {
        int[] k = KEYS.get(p.getUUID());
        // A release is only declared after more than 2 ticks without a refresh.
        if (k == null || p.tickCount - k[1] <= GRACE) return;
        KEYS.remove(p.getUUID());
        // Measured to the last refresh, not to now. For example, a press at tick 100 last seen at
        // 108 gives 8, still a tap.
        int held = k[1] - k[0];
        // A hold that scrolled or self-cast, or lasted too long, casts
        // nothing on release.
        if (k[2] != 0 || held >= HOLD_TICKS) return;
        // Shift was read when the key came down, not now.

        VData.Queued q = VData.queued(p);
        // With nothing queued, shift at the press picks an area cast of the active slot.
        if (q == null) fire(p, k[3] == 1);
        else if (k[3] == 1) {
            // Shift takes the queued spell back rather than casting it.
            VData.setQueued(p, null);
            p.displayClientMessage(Component.translatable(
                    "rewrite.reauthvainglory.unqueued"), true);
            VaingloryNetwork.state(p);
        } else {
            // A queued self-cast targets the caster. Otherwise no entity target is passed.
            Rewrites.Result r = Rewrites.cast(p, q.fact(), q.area(),
                    q.self() ? p : null, q.argument(), Rewrites.Source.QUICK);
            if (r == Rewrites.Result.DONE) {
                // Only a completed cast clears the queue; a refused one keeps it.
                VData.setQueued(p, null);
                VaingloryNetwork.state(p);
            }
        }
    }

    /** Cast the spell in the active slot. */
    public static void fire(ServerPlayer p, boolean area) {
        ResourceLocation id = VData.quick(p, VData.activeQuick(p));
        if (id == null) {
            p.displayClientMessage(Component.translatable(
                    "rewrite.reauthvainglory.empty_slot"), true);
            return;
        }
        Rewrites.cast(p, id, area, null, "", Rewrites.Source.QUICK);
    }

    /** Drop all key state held for a player. */
    public static void forget(ServerPlayer p) {
        KEYS.remove(p.getUUID());
        // Dropping a player clears the blink key state too.
        BLINK.remove(p.getUUID());
    }

    // -- Already There --------------------------------------------------------

    private static final Map<UUID, int[]> BLINK = new HashMap<>();

    static void blinkPress(ServerPlayer p) {
        int[] k = BLINK.get(p.getUUID());
        if (k != null && p.tickCount - k[1] <= GRACE) return;
        // Blink keeps only the press tick and the last-seen tick. It has no action count or shift
        // flag.
        BLINK.put(p.getUUID(), new int[]{p.tickCount, p.tickCount});
    }

    static void blinkHeld(ServerPlayer p) {
        BLINK.computeIfAbsent(p.getUUID(), u ->
                new int[]{p.tickCount, p.tickCount})[1] = p.tickCount;
    }

    static void blinkTick(ServerPlayer p) {
        int[] k = BLINK.get(p.getUUID());
        if (k == null || p.tickCount - k[1] <= GRACE) return;
        BLINK.remove(p.getUUID());
        // Only a tap casts; a hold as long as the one that opens the map (counting the press's own
        // tick) does nothing.
        if (k[1] - k[0] + 1 < HOLD_TICKS)
            Rewrites.cast(p, VaingloryMod.id("already_there"),
                    false, null, "", Rewrites.Source.KEY);
    }

}
