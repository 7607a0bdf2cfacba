/*
 * Drives the /vainglory command tree as an operator types it and checks the reply text, using a
 * second player when a branch needs a target or a witness. Before each test the player's binding,
 * Thread, box count and quick slots are recorded, and after it they are restored, so each test may
 * give, take and rebind freely. Tests that change other shared state, such as the cooldown switch,
 * pages or the game directory, save it themselves and put it back in finally.
 */
package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.vainglory.facts.Facts;
import com.alvevo.vainglory.minds.Senses;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /vainglory branches as a player types them (jobs 4-11 and 20). */
class CommandTest extends Launched {

    /**
     * Whether dev carried Vainglory before the test; decides give or take when restoring.
     */
    private boolean bore;
    private double thread;
    private int boxes;
    /**
     * Quick slots are indexed 0 to 2 here, while the command numbers them 1 to 3.
     */
    private final ResourceLocation[] quick = new ResourceLocation[3];

    @BeforeEach
    void noteTheBand() {
        bore = VaingloryAuthority.is(dev);
        thread = VData.thread(dev);
        boxes = AuthData.getBoxesTouched(dev);
        for (int i = 0; i < 3; i++) quick[i] = VData.quick(dev, i);
    }

    /** Dev's band, Thread, boxes and quick slots are afterwards what they were before. */
    @AfterEach
    void putTheBandBack() {
        // Rebinding through the command, rather than setting a flag, follows the same path a
        // player would.
        run(bore ? "/vainglory give" : "/vainglory take");
        VData.setThread(dev, thread);
        AuthData.setBoxesTouched(dev, boxes);
        for (int i = 0; i < 3; i++) VData.setQuick(dev, i, quick[i]);
    }

    /** A second player logs in beside Dev (the caller logs them out with {@link #leave}). */
    private static ServerPlayer join(String name) {
        // The UUID comes from the name, so joining the same name in two tests gives the same
        // player identity.
        ServerPlayer p = new ServerPlayer(dev.server, dev.serverLevel(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.setPos(dev.getX() + 2, dev.getY(), dev.getZ());
        // Being on the player list is what makes the player count as online, for example in the mp
        // status count of 2.
        dev.server.getPlayerList().add(p);
        return p;
    }

    private static void leave(ServerPlayer p) {
        dev.server.getPlayerList().remove(p);
        p.discard();
    }

    /** Counts the Gospels Dev holds (max 0), or takes max of them away. */
    private static int gospels(int max) {
        // A max of 0 only counts; a positive max removes up to that many. Craft slots are searched
        // too.
        return dev.getInventory().clearOrCountMatchingItems(s -> s.is(VaingloryMod.GOSPEL.get()), max,
                dev.inventoryMenu.getCraftSlots());
    }

    @Test
    void mpShowsTheStatusAndWritesAPageOnDemand() {
        ServerPlayer ann = join("Ann");
        // A copy of the saved chapters, so pages written by mp event can be undone in finally.
        Tag pages = VData.root(dev).getList("Chapters", Tag.TAG_COMPOUND).copy();
        try {
            String status = run("/vainglory mp");
            // With two players online the multiplayer gate reports open.
            assertTrue(status.contains("players online: 2 (multiplayer pages need 2: open)"), status);
            assertTrue(status.contains("Pandora scenes running: "), status);
            assertTrue(run("/vainglory mp event prologue_witch").contains("[Vainglory] a new page: "));
            assertTrue(run("/vainglory mp event nothing_here")
                    .contains("no page could be written (nothing_here does not fit now)"));
        } finally {
            VData.root(dev).put("Chapters", pages);
            leave(ann);
        }
    }

    @Test
    void giveTakeAndAllBindAndUnbindVainglory() {
        ServerPlayer ann = join("Ann");
        // /vainglory all turns cooldowns off, so the old switch is saved for finally.
        boolean noCooldowns = Rewrites.noCooldowns;
        try {
            // Starts unbound so the first give reports BOUND rather than ALREADY_CARRIED.
            run("/vainglory take");
            assertTrue(run("/vainglory give").contains("[Vainglory] Dev: BOUND reauthvainglory:vainglory"));
            assertTrue(VaingloryAuthority.is(dev));
            assertTrue(run("/vainglory give Dev").contains("Dev: ALREADY_CARRIED reauthvainglory:vainglory"));
            assertTrue(run("/vainglory take").contains("[Vainglory] Dev no longer narrates"));
            assertFalse(VaingloryAuthority.is(dev));
            assertTrue(run("/vainglory take").contains("they did not carry it"));
            assertTrue(run("/vainglory give Ann").contains("Ann: BOUND reauthvainglory:vainglory"));
            // Giving to another player binds only that player; dev was taken just before.
            assertTrue(VaingloryAuthority.is(ann) && !VaingloryAuthority.is(dev));
            assertTrue(run("/vainglory take Ann").contains("Ann no longer narrates"));
            assertTrue(run("/vainglory give Nobody").contains("No player was found"));

            // Counts before all so the assert can see exactly one Gospel added, which is then
            // removed again.
            int gospels = gospels(0);
            assertTrue(run("/vainglory all").contains("[Vainglory] everything: Vainglory, Thread 1000"));
            assertTrue(VaingloryAuthority.is(dev) && Rewrites.noCooldowns);
            assertEquals(1000, Math.round(VData.thread(dev)));
            assertEquals(VaingloryMod.id("hot_meal"), VData.quick(dev, 0));
            assertTrue(AuthData.getBoxesTouched(dev) >= 2);
            assertEquals(gospels + 1, gospels(0));
            gospels(1);

            // every branch is for operators
            dev.server.getPlayerList().deop(dev.getGameProfile());
            // Without op the branches are hidden from the parser, so the reply is a parse error
            // rather than a refusal; op is restored before asserting so a failure cannot leave dev
            // deopped.
            String refused = run("/vainglory take");
            dev.server.getPlayerList().op(dev.getGameProfile());
            assertTrue(refused.contains("Unknown or incorrect argument"), refused);
            // The refused take left the binding from all in place.
            assertTrue(VaingloryAuthority.is(dev));
        } finally {
            Rewrites.noCooldowns = noCooldowns;
            leave(ann);
        }
    }

    @Test
    void factCastsByIdOnATargetAnAreaOrWithWords() {
        run("/vainglory give");
        // Food at 5 makes the effect of hot_meal visible as the jump to 20.
        dev.getFoodData().setFoodLevel(5);
        assertTrue(run("/vainglory fact hot_meal").contains("[Vainglory] reauthvainglory:hot_meal: done"));
        assertEquals(20, dev.getFoodData().getFoodLevel());
        // A second cast on a full player reports NOTHING, and a namespaced id is accepted.
        assertTrue(run("/vainglory fact reauthvainglory:hot_meal").contains("hot_meal: NOTHING"));
        ServerPlayer ann = join("Ann");
        try {
            ann.getFoodData().setFoodLevel(5);
            assertTrue(run("/vainglory fact hot_meal Ann").contains("hot_meal: done"));
            assertEquals(20, ann.getFoodData().getFoodLevel());
            ann.getFoodData().setFoodLevel(5);
            // The area form reaches the second player standing 2 blocks away.
            assertTrue(run("/vainglory fact hot_meal area").contains("hot_meal: done"));
            assertEquals(20, ann.getFoodData().getFoodLevel());
        } finally {
            leave(ann);
        }
        // The words name no one, so the cast asks to whom instead of acting.
        assertTrue(run("/vainglory fact letter_arrived say nobody").contains("Letter Arrived: to whom?"));
        assertTrue(run("/vainglory fact nope").contains("[Vainglory] no such fact: nope"));
        // a command casts free, even for one who does not carry Vainglory
        run("/vainglory take");
        dev.getFoodData().setFoodLevel(5);
        // Dev was taken above, yet the command cast still works.
        assertTrue(run("/vainglory fact hot_meal").contains("hot_meal: done"));
    }

    @Test
    void listAndFactsShowTheCatalogue() {
        // the reply comes first; what the 20 ticks after it print (a page drawn for Dev) may follow
        List<String> all = lines("/vainglory list");
        // The count line follows one line per fact, so it sits at index n; any later lines come
        // from ticks after the reply.
        assertEquals(Facts.all().size() + " facts", all.get(Facts.all().size()), all.toString());
        assertTrue(all.contains("body  reauthvainglory:hot_meal  cost 3, cd 0s"), all.toString());
        List<String> body = lines("/vainglory facts BODY");
        // The category is given in upper case and listed in lower case; exactly 8 lines precede
        // its count.
        assertEquals("8 facts", body.get(8), body.toString());
        assertTrue(body.stream().limit(8).allMatch(l -> l.startsWith("body  ")), body.toString());
        assertEquals("0 facts", lines("/vainglory facts nosuch").get(0));
    }

    @Test
    void knotOpensForABearerAndQuickBindsSlots() {
        run("/vainglory take");
        // Without the binding the knot screen is not opened.
        assertFalse(run("/vainglory knot").contains("KnotScreen"));
        run("/vainglory give");
        assertTrue(run("/vainglory knot").contains("[screen] KnotScreen"));

        // Slot 2 in the command is index 1 in VData.
        assertTrue(run("/vainglory quick 2 caught_breath").contains("reauthvainglory:caught_breath"));
        // A fact that needs words is refused for a card, so slot 2 keeps caught_breath.
        assertTrue(run("/vainglory quick 2 remembers_never_happened").contains("needs words, so it cannot go on a card"));
        assertEquals(VaingloryMod.id("caught_breath"), VData.quick(dev, 1));
        assertTrue(run("/vainglory quick").contains("reauthvainglory:caught_breath"));
        // The slot argument is range-checked by the parser before the branch runs.
        assertTrue(run("/vainglory quick 4 hot_meal").contains("Integer must be between 1 and 3, found 4"));
    }

    @Test
    void nocdAndThreadSetAndReadBack() {
        assertTrue(run("/vainglory nocd true").contains("[Vainglory] no cooldowns: true"));
        assertTrue(Rewrites.noCooldowns);
        // After true, the bare branch answers false and clears the flag.
        assertTrue(run("/vainglory nocd").contains("no cooldowns: false"));
        assertFalse(Rewrites.noCooldowns);
        assertTrue(run("/vainglory nocd maybe").contains("Invalid bool, expected true or false"));

        assertTrue(run("/vainglory thread 250").contains("[Vainglory] Thread 250"));
        assertEquals(250, Math.round(VData.thread(dev)));
        assertTrue(run("/vainglory thread").contains("[Vainglory] Thread 250"));
        // 2000 is outside 0 to 1000, so the parser rejects it and Thread stays at 250.
        assertTrue(run("/vainglory thread 2000").contains("Double must be between 0.0 and 1000.0, found 2000.0"));
        assertEquals(250, Math.round(VData.thread(dev)));
    }

    @Test
    void witnessNarratesAndTellsTheWitnessesWhatWasBefore() {
        ServerPlayer ann = join("Ann");
        try {
            String out = run("/vainglory witness");
            assertTrue(out.contains("Dev said a test line."), out);
            assertTrue(out.contains("You remember: Nothing had been said."), out);
            // The second player, 2 blocks away, is the one witness.
            assertTrue(out.contains("[Vainglory] 1 witness(es)"), out);
        } finally {
            leave(ann);
        }
        // Once the second player has left, no one witnesses.
        assertTrue(run("/vainglory witness").contains("[Vainglory] 0 witness(es)"));
    }

    @Test
    void testAllCastsEveryFactAndWritesTheFile(@TempDir Path game) throws Exception {
        Path was = FMLPaths.GAMEDIR.get();
        ServerLevel level = dev.serverLevel();
        Vec3 at = dev.position();
        long time = level.getDayTime();
        // Redirects the game directory to a temporary folder so the results file is written there.
        FMLPaths.loadAbsolutePaths(game);
        boolean noCooldowns = Rewrites.noCooldowns;
        run("/vainglory give");
        try {
            List<String> out = lines("/vainglory test all");
            Path file = game.resolve("vainglory-autotest.txt");
            assertTrue(out.contains("[Vainglory] all results in " + file), out.toString());
            List<String> written = Files.readAllLines(file);
            int n = Facts.all().size();
            // One header line plus one line per fact.
            assertEquals(n + 1, written.size());
            assertTrue(written.get(0).startsWith("Vainglory autotest: ") && written.get(0).endsWith("(of " + n + ")"));
            assertTrue(out.contains(written.get(0)) && out.contains(written.get(11)) && !out.contains(written.get(12)));
            // Running every fact leaves the cooldown switch as it was.
            assertEquals(noCooldowns, Rewrites.noCooldowns);
        } finally {
            FMLPaths.loadAbsolutePaths(was);
            // Casting every fact may move dev or change time, weather and senses, so all four are
            // put back.
            dev.teleportTo(level, at.x, at.y, at.z, dev.getYRot(), dev.getXRot());
            level.setDayTime(time);
            level.setWeatherParameters(0, 0, false, false);
            Senses.clear(dev);
        }
        dev.getFoodData().setFoodLevel(5);
        assertTrue(run("/vainglory test fact hot_meal").contains("[Vainglory] reauthvainglory:hot_meal: done"));
        assertTrue(run("/vainglory test fact nope").contains("[Vainglory] no such fact: nope"));
    }

    @Test
    void tabOffersTheFactsAndPosesTheBranchesSuggest() {
        // A leading question mark asks for suggestions; both bare and namespaced fact ids
        // complete.
        assertTrue(run("?/vainglory test fact hot").contains("[suggest] hot_meal"));
        assertTrue(run("?/vainglory fact reauthvainglory:hot").contains("[suggest] reauthvainglory:hot_meal"));
        assertTrue(run("?/vainglory pose vainglory_n").contains("[suggest] vainglory_narrate"));
    }
}
