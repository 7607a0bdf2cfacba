/*
 * Checks the /pandora command branches by running them as dev, matching their chat replies, then
 * reading the state they change: whether a scene runs (PandoraScenes.in), the boxes-touched count
 * in AuthData, VData.pandoraNotBefore, and Pandora entities near dev. Scenes for the vainglory
 * seat are started after /vainglory take, and the scene tests end with /pandora reset in finally
 * so a scene does not outlive its test. The boxes count is saved first and written back
 * afterwards.
 */
package com.alvevo.vainglory.pandora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryAuthority;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The /pandora branches as a player types them (jobs 21-24). */
class PandoraCommandTest extends Launched {

    private static List<PandoraEntity> near() {
        // Finds Pandora entities within 16 blocks of dev's bounding box on every side, to count
        // and clean up the ones spawned here.
        return dev.serverLevel().getEntitiesOfClass(PandoraEntity.class, dev.getBoundingBox().inflate(16));
    }

    @Test
    void appearVaingloryTestAndForceStartAVisit() {
        run("/pandora reset");
        run("/vainglory take");
        try {
            assertTrue(run("/pandora vainglory").contains("[Vainglory] Pandora comes, offering reauthvainglory:vainglory"));
            assertTrue(PandoraScenes.in(dev));
            // her own running scene does not block a new one
            assertTrue(run("/pandora appear reauthvainglory:vainglory").contains("Pandora comes, offering"));
            // An unknown seat id is refused, with the id echoed back.
            assertTrue(run("/pandora appear foo:bar").contains("[Vainglory] no seat to offer (unknown: foo:bar)"));
            // unnamed, she may not come while a scene runs; named, she comes anyway
            assertTrue(run("/pandora force").contains("[Vainglory] she may not come now: /pandora odds"));
            assertTrue(run("/pandora force Dev vainglory").contains("she comes to Dev, with reauthvainglory:vainglory"));
            // A name with no player behind it fails in the player argument, before any scene logic
            // runs.
            assertTrue(run("/pandora force Nobody").contains("No player was found"));

            // test checks the seat id the same way, with its own message.
            assertTrue(run("/pandora test foo:bar").contains("[Vainglory] unknown seat: foo:bar"));
            run("/vainglory give");
            // After /vainglory give, the test scene makes dev let go of what she carried, so
            // VaingloryAuthority.is turns false.
            assertTrue(run("/pandora test reauthvainglory:vainglory").contains(
                    "Pandora comes, offering reauthvainglory:vainglory (what you carried was let go, to make room)"));
            assertFalse(VaingloryAuthority.is(dev));
        } finally {
            run("/pandora reset");
        }
    }

    @Test
    void choiceAnswersOnlyAScene() {
        run("/pandora reset");
        // With no scene running, accept and kill both get the same refusal.
        assertTrue(run("/pandora choice accept").contains("[Vainglory] no scene: /pandora appear"));
        assertTrue(run("/pandora choice kill").contains("no scene: /pandora appear"));
        run("/vainglory take");
        try {
            run("/pandora vainglory");
            // The reply names the answer in capitals, REFUSE.
            assertTrue(run("/pandora choice refuse").contains("[Vainglory] answered: REFUSE"));
        } finally {
            run("/pandora reset");
        }
    }

    @Test
    void oddsBoxesAndResetReadAndSetThePlayersState() {
        // The player's real count is kept and written back in finally.
        int boxes = AuthData.getBoxesTouched(dev);
        try {
            assertTrue(run("/pandora boxes 3").contains("[Vainglory] Dev has touched 3 box(es)"));
            assertEquals(3, AuthData.getBoxesTouched(dev));
            // A count alone sets it for the sender; with a name it sets it for that player, and
            // with no number the command only reads it.
            assertTrue(run("/pandora boxes Dev 4").contains("Dev has touched 4 box(es)"));
            assertTrue(run("/pandora boxes").contains("Dev has touched 4 box(es)"));
            assertTrue(run("/pandora boxes Dev").contains("Dev has touched 4 box(es)"));
            // 1001 is past the 0 to 1000 range of the integer argument, so the command is refused
            // before it runs and the count stays 4.
            assertTrue(run("/pandora boxes Dev 1001").contains("Integer must be between 0 and 1000, found 1001"));
            assertTrue(run("/pandora odds").startsWith("boxes touched: 4 (Vainglory needs "));
            // odds lists an affinity per seat after the boxes line.
            assertTrue(run("/pandora odds Dev").contains("reauthvainglory:vainglory: affinity "));
            assertTrue(run("/pandora odds Nobody").contains("No player was found"));
        } finally {
            AuthData.setBoxesTouched(dev, boxes);
        }
        run("/vainglory take");
        run("/pandora vainglory");
        // reset with a name clears the scene, the cooldown and the clock; pandoraNotBefore reads 0
        // afterwards.
        assertTrue(run("/pandora reset Dev").contains("[Vainglory] Dev: no scene, no cooldown, the clock at zero"));
        assertFalse(PandoraScenes.in(dev));
        assertEquals(0, VData.pandoraNotBefore(dev));
        run("/vainglory give");
    }

    @Test
    void spawnAnimAndPeek() {
        run("/pandora reset");
        // Pandoras left nearby are discarded first so the count after spawn is exactly 1.
        near().forEach(PandoraEntity::discard);
        assertTrue(run("/pandora spawn").contains("[Vainglory] a Pandora to look at"));
        List<PandoraEntity> her = near();
        try {
            assertEquals(1, her.size());
            assertTrue(run("/pandora anim shoulder_rest").contains("[Vainglory] 1 Pandora(s): shoulder_rest"));
            // anim sets the base animation on each nearby Pandora, read back through base().
            assertEquals("shoulder_rest", her.get(0).base());
        } finally {
            her.forEach(PandoraEntity::discard);
        }
        // With the spawned one gone, anim still replies, naming 0 Pandoras.
        assertTrue(run("/pandora anim idle").contains("[Vainglory] 0 Pandora(s): idle"));
        // peek is checked only by the start of its reply, which then shows the antiPeek config
        // value.
        assertTrue(run("/pandora peek").contains("[Vainglory] the anti-peek image and sound, on you (config antiPeek is "));
    }
}
