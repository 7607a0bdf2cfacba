/*
 * Turns each incoming network message into client state, a screen or an effect, chosen by the
 * message's record type. Timed messages store a deadline of ClientState.now plus their ticks, and
 * ClientState's helpers later compare that deadline with now. A tick count of zero or less clears
 * an entry instead. Message types matched by no branch are ignored.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/**
 * Where messages become state and screens.
 */
public final class ClientNet {

    private ClientNet() {}

    public static void handle(Object msg) {
        Minecraft mc = Minecraft.getInstance();
        // Read once so every deadline set by one message shares the same base tick.
        long now = ClientState.now;

        if (msg instanceof VaingloryNetwork.StateMsg m) {
            ClientState.state = m; ClientState.stateAt = now;
        } else if (msg instanceof VaingloryNetwork.FlockMsg m) {
            Birds.flock(m.from(), m.to());
        } else if (msg instanceof VaingloryNetwork.RewriteFxMsg m) {
            Effects.rewrite(m.caster(), m.at(), m.big(), m.category());
        } else if (msg instanceof VaingloryNetwork.PoseMsg m) {
            VaingloryAnimation.play(m.player(), m.pose());
        } else if (msg instanceof VaingloryNetwork.KnotMsg m) {
            mc.setScreen(new KnotScreen(m));
        } else if (msg instanceof VaingloryNetwork.UnseenMsg m) {
            // Zero or negative ticks clears the entry immediately; anything else sets a deadline.
            if (m.ticks() <= 0) ClientState.UNSEEN.remove(m.entity());
            else ClientState.UNSEEN.put(m.entity(), now + m.ticks());
        } else if (msg instanceof VaingloryNetwork.ImplantMsg m) {
            ClientState.implantWords = m.words();
            ClientState.implantPlace = m.place();
            ClientState.implantBiome = m.biome();
            // Empty words switch the implant off; otherwise it lasts at least 200 ticks, so 50
            // ticks becomes 200.
            ClientState.implantUntil = m.words().isEmpty() ? 0 : now + Math.max(200, m.ticks());
        } else if (msg instanceof VaingloryNetwork.FragmentMsg m) {
            ClientState.fragmentFrom = m.fromName();
            // A memory fragment always shows for 100 ticks.
            ClientState.fragmentUntil = now + 100;
            if (mc.player != null) {
                mc.getSoundManager().play(SimpleSoundInstance
                        .forUI(VaingloryMod.MEMORY_FRAGMENT.get(), 1.0F, 0.6F));
            }
        } else if (msg instanceof VaingloryNetwork.LookMsg m) {
            if (m.ticks() <= 0) {
                ClientState.LOOKS.remove(m.entity());
                ClientState.LOOKS_UNTIL.remove(m.entity());
                Disguises.forget(m.entity());
            } else {
                ClientState.LOOKS.put(m.entity(), m);
                ClientState.LOOKS_UNTIL.put(m.entity(), now + m.ticks());
            }
        } else if (msg instanceof VaingloryNetwork.HeldMsg m) {
            // A deadline of 0 makes held() false at once.
            ClientState.heldUntil = m.ticks() <= 0 ? 0 : now + m.ticks();
        } else if (msg instanceof VaingloryNetwork.PickMsg m) {
            // Titles starting with "setting:" open SettingScreen with the current screen as its
            // parent; other titles open PickScreen.
            if (m.title().startsWith("setting:")) {
                mc.setScreen(new SettingScreen(m.title(), m.cats(), m.rows(), mc.screen));
            } else {
                mc.setScreen(new PickScreen(m.title(), m.cats(), m.rows()));
            }
        } else if (msg instanceof VaingloryNetwork.SignalMsg m) {
            switch (m.what()) {
                case 0 -> Effects.unmade();
                case 1 -> Effects.worldStop();
                case 2 -> {
                    // Closes the seat offer only if it is still the open screen; unknown codes do
                    // nothing.
                    if (mc.screen instanceof ChoiceScreen) mc.setScreen(null);
                }
                case 3 -> Peek.show();
                default -> { }
            }
        } else if (msg instanceof VaingloryNetwork.ScriptMsg m) {
            // Pages are stored before the script screen opens.
            ClientState.pages = m.pages();
            mc.setScreen(new ScriptScreen(m));
        } else if (msg instanceof VaingloryNetwork.WaypointMsg m) {
            ClientState.waypoint = m.pos();
            ClientState.waypointUntil = now + m.ticks();
        } else if (msg instanceof VaingloryNetwork.ChoiceMsg m) {
            mc.setScreen(new ChoiceScreen(m));
        } else if (msg instanceof VaingloryNetwork.SubtitleMsg m) {
            ClientState.subtitle = m.line();
            ClientState.subtitleFrom = now;
            // The line lasts at least 30 ticks plus 1.2 per character, using integer maths: 50
            // characters give 30 + 60 = 90 ticks. A longer dur wins.
            ClientState.subtitleUntil = now + Math.max(m.dur(), 30 + m.line().getString().length() * 6 / 5);
        }
    }
}
