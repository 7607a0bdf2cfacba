/*
 * Checks chapter drawing from the player tick: the first data page, template loading that skips a
 * bad file, advancement side pages, and deadlines that fail pages. It also checks Thread decay and
 * the fade packet sent to other players when Dev has no Thread. The tests reach the mod through
 * commands, Chapters calls and a swapped packet sender.
 */
package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Job 34 (and 36): pages drawn on the player tick, expiry, the Thread's decay, fading; advancement chapters. */
class ChaptersTest extends StoryBase {

    @Test
    void theFirstPageFromDataIsDrawnOnThePlayerTick() {
        // 600 ticks reach a draw, with no page opened by hand.
        run("tick 600");
        assertTrue(run("/vainglory chapter list").contains("1. [kill, main] A witch dies, and the story begins."));
    }

    @Test
    void aChapterFileThatIsNoObjectIsSkippedAndTheOthersLoad() {
        // Loads templates from the chapters/data tree, where one file is not a JSON object;
        // finally reloads the usual data tree so later tests see the normal set.
        new HandwrittenChapters().reload(new MultiPackResourceManager("chapters/data"));
        try {
            assertNotNull(Chapters.template("storytest:loaded"));
        } finally {
            new HandwrittenChapters().reload(new MultiPackResourceManager("data"));
        }
    }

    @Test
    void aSidePageIsDrawnBesideTheMainOneForAnAdvancementNotYetEarned() {
        // A task advancement with a display and a parent, which the server registers but Dev has
        // not yet earned.
        AdvancementHolder adv = new AdvancementHolder(ResourceLocation.parse("storytest:climb"), new Advancement(
                Optional.of(ResourceLocation.parse("storytest:root")),
                Optional.of(new DisplayInfo(Component.literal("Climb"), AdvancementType.TASK, false))));
        dev.server.getAdvancements().add(adv);
        // no quest mod is loaded, so no quest source draws pages
        assertEquals(List.of("script", "advancements"), Chapters.sources().stream().map(ChapterSource::id).toList());
        run("tick 1200");
        String list = run("/vainglory chapter list");
        assertTrue(list.contains("[kill, main]"), list);
        assertTrue(list.contains("[advancement] It is written: Climb."), list);
        // earning it fulfils the page
        dev.getAdvancements().award(adv, "done");
        assertTrue(run("/vainglory chapter chronicle").contains("Climb"));
        assertTrue(!run("/vainglory chapter list").contains("[advancement]"));
        // with another player online (who lacks it) the page still names the advancement, not the player
        ServerPlayer ann = join("Ysolde");
        // Draws a page from the advancements source by hand while Ysolde is online.
        String page = run("/vainglory chapter new advancements");
        leave(ann);
        assertTrue(page.contains("It is written: Climb."), page);
    }

    @Test
    void aPagePastItsDeadlineFailsAndTheThreadDecaysWithoutPages() {
        run("/vainglory chapter new prologue_witch");
        List<Chapter> active = Chapters.active(dev);
        // Sets the deadline one tick in the past and saves the list, so the next pass finds the
        // page expired.
        active.get(0).deadline = dev.level().getGameTime() - 1;
        Chapters.save(dev, active);
        assertTrue(run("tick 100").contains("It never came to pass: A witch dies, and the story begins."));
        assertTrue(lines("/vainglory chapter chronicle").stream().anyMatch(l -> l.matches("- .*Dev let the witch live\\.")));
        // The failed page leaves the Thread at 520, within 1.
        assertEquals(520, VData.thread(dev), 1);

        assertTrue(run("/vainglory chapter stall").contains("Thread 420"));
        run("tick 200");
        // At 100 / 240, about 0.42 a pass, the bounds allow up to four passes in 200 ticks but
        // require some decay.
        assertTrue(VData.thread(dev) < 420 && VData.thread(dev) > 418, "decays by a 240th of a day's 100 per pass");
    }

    @Test
    void aBearerWithoutThreadFadesFromPlayersNearby() {
        ServerPlayer ann = join("Ysolde");
        List<CustomPacketPayload> toAnn = new ArrayList<>();
        // Keeps the real sender and installs one that records every packet bound for Ysolde and
        // forwards the rest; the real sender is put back in finally.
        BiConsumer<ServerPlayer, CustomPacketPayload> wire = PacketDistributor.toClient;
        PacketDistributor.toClient = (p, m) -> {
            if (p == ann) toAnn.add(m);
            else wire.accept(p, m);
        };
        try {
            run("/vainglory thread 0");
            run("tick 1000");
            assertTrue(toAnn.stream().anyMatch(m -> m instanceof VaingloryNetwork.UnseenMsg u && u.entity() == dev.getId()));
        } finally {
            PacketDistributor.toClient = wire;
            leave(ann);
        }
    }
}
