package com.alvevo.vainglory;

import com.alvevo.vainglory.facts.Fact;
import com.alvevo.vainglory.facts.Facts;
import com.alvevo.vainglory.facts.Options;
import com.alvevo.vainglory.facts.Picks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The server half of the menu: what the menu sends, and the shape of what
 * the menu reads back.
 */
public final class Knot {

    private Knot() {}

    /** One row of the menu. */
    public record Entry(String id, int category, String sentence,
                        int cooldownLeft, int cooldownTotal, int cost,
                        String argument, boolean world, boolean touch,
                        String setting, String options, String choices) {}

    /** Build the menu for a player and send it. */
    static void open(ServerPlayer p) {
        if (!VaingloryAuthority.is(p)) return;
        long now = p.level().getGameTime();
        List<Entry> list = new ArrayList<>();
        for (Fact f : Facts.all()) {
            // factReady is the game tick when the fact comes ready. Clamping at 0 shows a ready
            // fact as 0 rather than a negative wait.
            long left = Math.max(0, VData.factReady(p, f.id()) - now);
            list.add(new Entry(f.id().toString(), f.category().ordinal(),
                    f.sentence(), (int) left, VData.factTotal(p, f.id()),
                    f.cost(), f.argument(),
                    f.takes(Fact.Target.WORLD), f.touch(),
                    VData.setting(p, f.id()),
                    Options.describe(f.id()), Options.choices(p, f.id())));
        }
        // The thing the menu would act on, named here because only the
        // world knows what you are looking at.
        Entity look = Rewrites.lookEntity(p, 24);
        // When nothing is in view, the menu names the caster as the target.
        String target = VNames.of(look != null ? look : p).getString();
        String[] quick = new String[VData.QUICK_SLOTS];
        for (int i = 0; i < quick.length; i++) {
            ResourceLocation q = VData.quick(p, i);
            // An unbound slot is sent as an empty string.
            quick[i] = q == null ? "" : q.toString();
        }
        // The quick slots, active slot, target name and thread value go out together with the
        // rows.
        VaingloryNetwork.openKnot(p, list, quick, VData.activeQuick(p),
                target, (float) VData.thread(p));
    }

    /**
     * A choice made in the menu. Slot -2 opens a setting, slot -1 stores an
     * option or setting sent as "fact|value", and slots 0 to 2 bind a quick
     * slot; an empty payload clears it.
     */
    public static void assign(ServerPlayer p, int slot, String payload) {
        if (slot == -2) {
            // A setting, opened.
            if (VaingloryAuthority.is(p)) Picks.openSetting(p, payload);
            return;
        }
        // The bar must come after at least one character, so the fact id is never empty. The id
        // ends at the first bar, and the value may contain more. A -1 payload that fails this
        // falls through to the slot check, which ignores it.
        if (slot == -1 && VaingloryAuthority.is(p) && payload.indexOf('|') > 0) {
            // Either an option as "key=value" or a plain setting value.
            Fact f = Facts.get(payload.substring(0, payload.indexOf('|')));
            String v = payload.substring(payload.indexOf('|') + 1);
            // An option is split at its first '=', so its value may itself contain '='. Without
            // '=', the value is stored only if the fact's argument is a setting.
            if (f != null && v.contains("="))
                Options.set(p, f.id(), v.substring(0, v.indexOf('=')),
                        v.substring(v.indexOf('=') + 1));
            else if (f != null && Fact.setting(f.argument()))
                VData.setSetting(p, f.id(), v);
            return;
        }
        // Slots outside -2 to 2 are ignored.
        if (VaingloryAuthority.is(p)
                && slot >= 0 && slot < VData.QUICK_SLOTS) {
            // An empty payload unbinds the slot without checking any fact.
            if (payload.isEmpty()) {
                VData.setQuick(p, slot, null);
                VaingloryNetwork.state(p);
                return;
            }
            Fact f = Facts.get(payload);
            if (f == null) return;
            // A spell that wants words cannot live on a key. The slot exists
            // to fire without stopping, and stopping is exactly what a
            // sentence does.
            if (Fact.needsWords(f.argument())) {
                p.displayClientMessage(Component.translatable(
                        "knot.reauthvainglory.typed_no_slot",
                        Component.translatable(f.nameKey())), true);
                return;
            }
            VData.setQuick(p, slot, f.id());
            // The player sees slot numbers counting from 1, so slot 0 is announced as 1.
            p.displayClientMessage(Component.translatable(
                    "knot.reauthvainglory.assigned",
                    slot + 1, Component.translatable(f.nameKey())), true);
            VaingloryNetwork.state(p);
        }
    }

    /** Queue a fact to be cast on the next quick release. */
    public static void queue(ServerPlayer p, String payload,
                             String argument, boolean area, boolean self) {
        if (!VaingloryAuthority.is(p)) return;
        Fact f = Facts.get(payload);
        if (f == null) return;
        VData.setQueued(p, new VData.Queued(f.id(),
                argument == null ? "" : argument, area, self));
        p.displayClientMessage(Component.translatable(
                "knot.reauthvainglory.queued",
                Component.translatable(f.nameKey())), true);
        VaingloryNetwork.state(p);
    }

    /** Cast a fact straight from the menu. */
    public static void castNow(ServerPlayer p, String payload,
                               String argument, boolean area) {
        Fact f = Facts.get(payload);
        if (f == null) return;
        // No entity target is passed here. The area flag comes from the menu as sent.
        Rewrites.cast(p, f.id(), area, null, argument, Rewrites.Source.KNOT);
    }
}
