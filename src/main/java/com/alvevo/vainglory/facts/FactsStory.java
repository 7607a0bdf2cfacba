package com.alvevo.vainglory.facts;

import com.alvevo.vainglory.story.Chapters;
import com.alvevo.vainglory.story.Gospels;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The story facts: one that hands another player a chapter of fate, and one
 * that delivers a gospel to them.
 */
final class FactsStory {

    private FactsStory() {}

    /**
     * Registers the group.
     */
    static void register() {

        Facts.fact("it_was_fate", Fact.Category.STORY)
                .on(Fact.Target.PLAYER, Fact.Target.NAME)
                .cooldown(2400)
                .argument("page")
                .apply((cast, t) -> {
            // The struck player comes first, and the named player is used only when no player was
            // struck.
            ServerPlayer who = who(cast, t);
            // A missing target or the caster is a failure with its own message, not NOTHING.
            if (who == null || who == cast.caster()) {
                return Fact.Outcome.fail("fact.reauthvainglory.it_was_fate.who");
            }
            // Chapters.fate returning false means no chapter was handed over.
            return Chapters.fate(cast.caster(), who, Picks.part(cast, "page"))
                    ? Fact.Outcome.OK
                    : Fact.Outcome.fail("fact.reauthvainglory.it_was_fate.nochapter");
        });

        Facts.fact("gospel_written", Fact.Category.STORY)
                .on(Fact.Target.PLAYER, Fact.Target.NAME)
                .cooldown(6000)
                .argument("gospel")
                .apply((cast, t) -> {
            // The target rules are the same as for it_was_fate.
            ServerPlayer who = who(cast, t);
            if (who == null || who == cast.caster()) {
                return Fact.Outcome.fail("fact.reauthvainglory.gospel_written.who");
            }
            // A false return from Gospels.deliver means nothing was delivered.
            return Gospels.deliver(cast.caster(), who, Picks.part(cast, "gospel"))
                    ? Fact.Outcome.OK
                    : Fact.Outcome.fail("fact.reauthvainglory.gospel_written.nochapter");
        });
    }

    /**
     * The player a story is about: the one struck, or the one named.
     *
     * @param cast the cast
     * @param t    whoever was struck, if anyone
     * @return the player, or {@code null}
     */
    static ServerPlayer who(Cast cast, Entity t) {
        // A struck player always takes precedence over a name in the cast.
        if (t instanceof ServerPlayer p) return p;
        String name = Picks.part(cast, "player");
        // The name is trimmed before lookup, and it gives null when that player is not online.
        return name == null ? null : cast.caster().server.getPlayerList().getPlayerByName(name.trim());
    }
}
