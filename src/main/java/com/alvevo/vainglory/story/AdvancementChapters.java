/*
 * Turns the server's advancements into generated chapter templates for the bearer's book. It first
 * gathers the advancement ids that hand-written chapters already target. It then keeps each
 * advancement that has display info, is not hidden, has a parent and is not among those ids. Such
 * an advancement is offered only if some checked player has not finished it. Each offer is a
 * one-step template whose condition names the advancement, whose story carries its title and whose
 * deadline depends on its frame type.
 */
package com.alvevo.vainglory.story;

import com.alvevo.vainglory.VaingloryConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Offers a chapter for every visible, non-root advancement that someone still lacks, unless a hand-written chapter
 * already covers it.
 */
final class AdvancementChapters implements ChapterSource {
    /** Chronicle keys for the chapter, with the advancement title as argument. */
    private static CompoundTag story(DisplayInfo d) {
        CompoundTag s = new CompoundTag();
        s.putString("written", "chronicle.reauthvainglory.advancement.written");
        s.putString("unwritten", "chronicle.reauthvainglory.advancement.unwritten");
        // The title is stored as component JSON so the chronicle text can use it as its argument.
        s.putString("arg", Component.Serializer.toJson(d.getTitle(), RegistryAccess.EMPTY));
        return s;
    }

    @Override public String id() { return "advancements"; }
    @Override public boolean active() { return VaingloryConfig.get(VaingloryConfig.ADVANCEMENT_CHAPTERS, true); }

    @Override
    public List<ChapterTemplate> offer(ServerPlayer bearer) {
        List<ChapterTemplate> out = new ArrayList<>();
        // With others online, only they are checked and the chapter is for "player"; alone, the
        // bearer is checked and anyone may complete it.
        List<ServerPlayer> others = new ArrayList<>();
        for (ServerPlayer p : bearer.server.getPlayerList().getPlayers()) if (p != bearer) others.add(p);
        boolean alone = others.isEmpty();
        Set<String> written = new HashSet<>();
        // Only hand-written templates whose condition type is "advancement" count, matched by
        // their "what" key against advancement ids.
        for (ChapterTemplate t : HandwrittenChapters.ALL)
            if ("advancement".equals(t.cond().getString("type"))) written.add(t.cond().getString("what"));

        for (AdvancementHolder adv : bearer.server.getAdvancements().getAllAdvancements()) {
            DisplayInfo d = adv.value().display().orElse(null);
            if (d == null || d.isHidden()) continue;
            if (adv.value().parent().isEmpty()) continue;           // root advancements are skipped
            if (written.contains(adv.id().toString())) continue;    // the hand-written version wins

            boolean someoneLacks = false;
            // Stops at the first checked player who hasn't finished it; if all have, no chapter is
            // offered.
            for (ServerPlayer p : alone ? List.of(bearer) : others)
                if (!p.getAdvancements().getOrStartProgress(adv).isDone()) { someoneLacks = true; break; }
            if (!someoneLacks) continue;

            CompoundTag cond = new CompoundTag();
            cond.putString("type", "advancement");
            cond.putString("what", adv.id().toString());
            // Deadline days by frame: challenge 7, goal 5, a plain task 3.
            int days = switch (d.getType()) {
                case CHALLENGE -> 7;
                case GOAL -> 5;
                default -> 3;
            };
            // The template id is "adv:" plus the advancement id, so the same advancement always
            // maps to the same template id.
            out.add(new ChapterTemplate(
                    "adv:" + adv.id(), id(),
                    Component.translatable("chapter.reauthvainglory.advancement", d.getTitle()),
                    cond, alone ? "anyone" : "player", 1, new CompoundTag(), days, false, 2, 0, story(d)));
        }
        // Empty when every advancement was filtered out.
        return out;
    }
}
