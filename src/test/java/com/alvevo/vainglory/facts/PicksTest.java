/*
 * Checks picks end to end: a fact cast through Rewrites.cast with no argument returns ASKED and
 * opens a PickScreen, and the answer, given on the screen or straight to Rewrites.picked,
 * completes the cast. It also checks how Picks.part splits an argument string into kind-tagged
 * parts, and how settings and options sent with VaingloryNetwork.sendAssign are stored and then
 * shape later casts and their price. Each test starts with thread at 1000 on the prepared site,
 * and the teardown puts back the facts, the setting, the thread and the screen, so no test
 * inherits another's state.
 */
package com.alvevo.vainglory.facts;

import static com.alvevo.vainglory.facts.FactsTest.X;
import static com.alvevo.vainglory.facts.FactsTest.Y;
import static com.alvevo.vainglory.facts.FactsTest.Z;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.Rewrites;
import com.alvevo.vainglory.Rewrites.Result;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.story.Chapter;
import com.alvevo.vainglory.story.Chapters;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Picked arguments (issue 4), options and settings (job 33), through the book's packets and Rewrites. */
class PicksTest extends Launched {

    @BeforeEach
    void site() {
        FactsTest.onSite();
        // Starting from a known 1000 lets the price checks below be read as differences, such as
        // the 960 and 958.5 in the settings test.
        VData.setThread(dev, 1000);
    }

    @AfterEach
    void back() {
        FactsTest.offSite();
        // Clears the ready values of each fact these tests cast, so a later run starts them from
        // the same state.
        for (String id : List.of("always_known_way", "it_was_fate", "changed_dimension", "hot_meal"))
            VData.setFactReady(dev, VaingloryMod.id(id), 0, 0);
        VData.setThread(dev, 600);
        // Writes back the changed_dimension setting, which settingsAndOptionsAreKeptFromTheBook
        // stores as the End.
        VData.setSetting(dev, VaingloryMod.id("changed_dimension"), "");
        // Closing the client screen keeps a PickScreen or SettingScreen left open by one test from
        // taking the next test's input.
        Minecraft.getInstance().setScreen(null);
    }

    /**
     * Casts a fact from the knot source with no argument and returns the Rewrites result, ASKED
     * while an answer is still missing and DONE once the fact ran.
     */
    static Result knot(String id) {
        return Rewrites.cast(dev, VaingloryMod.id(id), false, null, "", Rewrites.Source.KNOT);
    }

    /**
     * Builds a Cast around dev that carries only the given argument string, so Picks.part can be
     * checked without running a fact.
     */
    static Cast arg(String argument) {
        return new Cast(dev, dev.serverLevel(), dev.position(), null, List.of(), false, argument);
    }

    @Test
    void aCastWithoutItsArgumentAsksAndTheAnswerPerformsIt() {
        ServerPlayer ann = FactsTest.join("Ann", -3, -3);
        // The cake in hand is what letter_arrived passes on; the check below finds exactly one
        // cake in Ann's inventory.
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CAKE));
        // With no argument the cast does not run; the next tick brings the pick request to the
        // client as a PickScreen.
        assertEquals(Result.ASKED, knot("letter_arrived"));
        assertTrue(run("tick 1").contains("[screen] PickScreen"));
        // Ann is the only choice: enter on the client takes it and the answer goes back to Rewrites.picked
        Minecraft.getInstance().screen.keyPressed(257, 0, 0);
        // One more tick lets the server take the answer and move the cake.
        run("tick 1");
        assertEquals(1, ann.getInventory().countItem(Items.CAKE));

        FactsTest.village();
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COMPASS));
        assertEquals(Result.ASKED, knot("always_known_way"));
        // Here the answer goes straight to Rewrites.picked without a screen, tagged with its kind,
        // structure.
        Rewrites.picked(dev, "structure:minecraft:village_plains");
        // The compass ends up tracking the village point, expected 9 blocks from the site on both
        // X and Z.
        assertEquals(new BlockPos(X + 9, Y, Z + 9),
                dev.getMainHandItem().get(DataComponents.LODESTONE_TRACKER).target().get().pos());

        // a page asks for its player, then for the page
        Tag pages = VData.root(dev).getList("Chapters", Tag.TAG_COMPOUND).copy();
        // The chapter list was copied above and is put back in finally, so the chapter made by the
        // command does not stay in dev's data.
        try {
            run("/vainglory chapter new prologue_witch");
            List<Chapter> active = Chapters.active(dev);
            // it_was_fate needs two answers: the picked player leads to a second PickScreen, this
            // time for the page.
            assertEquals(Result.ASKED, knot("it_was_fate"));
            Rewrites.picked(dev, "player:Ann");
            assertTrue(run("tick 1").contains("[screen] PickScreen"));
            // The page answer is the id of the last active chapter, the one the command above
            // added.
            Rewrites.picked(dev, "page:" + active.get(active.size() - 1).id);
            // The story text appears only once both answers are in.
            assertTrue(run("tick 1").contains("A witch dies, and the story begins."));
        } finally {
            VData.root(dev).put("Chapters", pages);
        }
    }

    @Test
    void partGivesTheAnswerForOneKind() {
        // A bare answer with no kind tag comes back whole for whichever kind is asked, as Steve
        // for player and minecraft:bread for item show.
        assertEquals("Steve", Picks.part(arg("Steve"), "player"));
        assertEquals("minecraft:pig", Picks.part(arg("mob:minecraft:pig"), "mob"));
        // An answer tagged with another kind gives null rather than the whole string.
        assertNull(Picks.part(arg("mob:minecraft:pig"), "player"));
        assertNull(Picks.part(arg("player:Steve"), "page"));
        assertEquals("minecraft:bread", Picks.part(arg("minecraft:bread"), "item"));
        // Several answers are joined with a bar, and only the part of the asked kind is returned:
        // page gives p1.
        assertEquals("p1", Picks.part(arg("player:Steve|page:p1"), "page"));
        // A blank argument gives null.
        assertNull(Picks.part(arg(" "), "player"));
    }

    @Test
    void settingsAndOptionsAreKeptFromTheBook() {
        ResourceLocation change = VaingloryMod.id("changed_dimension");
        // An assign with -2 and a fact id opens the setting screen; with -1 it stores the value
        // written after the bar.
        VaingloryNetwork.sendAssign(-2, change.toString());
        assertTrue(run("tick 1").contains("[screen] SettingScreen"));
        VaingloryNetwork.sendAssign(-1, change + "|minecraft:the_end");
        run("tick 1");
        assertEquals("minecraft:the_end", VData.setting(dev, change));
        // With the setting stored the cast needs no pick, returns DONE and moves dev to the End.
        assertEquals(Result.DONE, knot("changed_dimension"));
        assertEquals(Level.END, dev.level().dimension());
        // The cast's price, 1000 minus 960 or 40 thread, comes out of the start value.
        assertEquals(960, VData.thread(dev));
        // Dev is sent back to the site so the rest of the test runs where it began.
        dev.teleportTo(FactsTest.level, X + 0.5, Y, Z + 0.5, 0, 0);

        // hunger 4 feeds to 4 and halves the price: 3 thread become 1.5
        VaingloryNetwork.sendAssign(-1, "reauthvainglory:hot_meal|hunger=4");
        VaingloryNetwork.sendAssign(-1, "reauthvainglory:hot_meal|heal=7");
        run("tick 1");
        // Sending heal=7 after hunger=4 leaves heal at 3, so the stored value is not always the
        // one sent; all options are kept in one semicolon-joined string.
        assertEquals("hunger=4;heal=3;effect=none;level=1", Options.choices(dev, VaingloryMod.id("hot_meal")));
        dev.getFoodData().setFoodLevel(1);
        assertEquals(Result.DONE, knot("hot_meal"));
        assertEquals(4, dev.getFoodData().getFoodLevel());
        // 958.5 is 960 minus the halved price of 1.5.
        assertEquals(958.5, VData.thread(dev));
        // Hunger is set to 20 at the end, leaving that value stored for later runs.
        VaingloryNetwork.sendAssign(-1, "reauthvainglory:hot_meal|hunger=20");
        run("tick 1");
    }
}
