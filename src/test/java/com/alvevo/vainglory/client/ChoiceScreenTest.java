/*
 * Runs Pandora's Vainglory offer once per answer. Each round takes the player's band, stages the
 * offer, reads the screen's text back, and clicks the answer, which must print its line and close
 * the screen. The scene is reset after each round and again after the test.
 */
package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Pandora's offer: the choice screen opens with what the server sent, and each answer reaches the scene. */
class ChoiceScreenTest extends Grounds {

    @AfterEach
    void close() {
        run("/pandora reset");
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void eachAnswerReachesTheScene() {
        Minecraft.getInstance().setScreen(null);
        // Each pair is a button label and a piece of the text its click must print.
        String[][] answers = {{"Accept", "Vainglory fits you."}, {"Refuse", "took the box after all."},
                {"Kill her", "sent Pandora home."}};
        for (String[] a : answers) {
            run("/vainglory take");
            run("/pandora vainglory");
            String shown = run("!screen");
            assertTrue(shown.contains("Will you take Vainglory?") && shown.contains("Vainglory was always yours, Dev."), shown);
            assertTrue(run("!click " + a[0]).contains(a[1]), a[0]);
            assertFalse(Minecraft.getInstance().screen instanceof ChoiceScreen, "the answer closes the offer");
            run("/pandora reset");
        }
    }
}
