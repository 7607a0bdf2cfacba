/*
 * Drives the quick-cast key through client input lines and checks the server side by Dev's food
 * level, which Hot Meal raises from 5. Each test starts with no screen open, active quick slot 0,
 * nothing queued and Hot Meal in both quick slots, so any cast shows up as food above 5.
 */
package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The quick-cast key (authcore's first ability key) pressed on the client reaches QuickCast on the server. */
class QuickCastTest extends Grounds {

    /**
     * The slots and the queue are set again here, so an active slot or queued fact left by an
     * earlier test can't change what a tap does.
     */
    @BeforeEach
    void cards() {
        Minecraft.getInstance().setScreen(null);
        VData.setActiveQuick(dev, 0);
        VData.setQueued(dev, null);
        run("/vainglory quick 1 reauthvainglory:hot_meal");
        run("/vainglory quick 2 reauthvainglory:hot_meal");
    }

    @Test
    void aTapCastsTheActiveSlotAndALongHoldCastsNothing() {
        dev.getFoodData().setFoodLevel(5);
        run("!tap quick");
        assertTrue(dev.getFoodData().getFoodLevel() > 5, "the tap cast Hot Meal");

        dev.getFoodData().setFoodLevel(5);
        run("!press quick");
        // Twelve ticks between press and release make this a hold, so the release casts nothing
        // and food stays at 5.
        run("tick 12");
        run("!release quick");
        run("tick 5");
        assertEquals(5, dev.getFoodData().getFoodLevel(), "a hold is no tap");
    }

    @Test
    void aShiftTapTakesTheQueuedFactBackOrCastsOverAnArea() {
        Knot.queue(dev, "reauthvainglory:hot_meal", "", false, false);
        // Shift stays held across both taps. With a fact queued, the first tap only clears the
        // queue. Once the queue is empty, the same shifted tap casts over an area.
        run("!press shift");
        String out = run("!tap quick");
        assertTrue(out.contains("Nothing is waiting any more."), out);
        assertNull(VData.queued(dev));

        dev.getFoodData().setFoodLevel(5);
        run("!tap quick");
        run("!release shift");
        assertTrue(dev.getFoodData().getFoodLevel() > 5, "the area cast reached Dev too");
    }

    @Test
    void whileHeldTheWheelTurnsTheSlotAndUseCastsItOnSelf() {
        run("!press quick");
        // After three ticks held, the HUD shows the quick bar, and one wheel step moves the active
        // slot from 0 to 1.
        run("tick 3");
        assertTrue(run("!hud").contains("Scroll to change cards"), "the quick bar shows while held");
        run("!wheel 1");
        assertEquals(1, VData.activeQuick(dev));

        dev.getFoodData().setFoodLevel(5);
        // Pressing use while the key is still held casts the active slot on Dev, which shows after
        // the release and five ticks.
        run("!press use");
        run("!release quick");
        run("tick 5");
        assertTrue(dev.getFoodData().getFoodLevel() > 5, "the self-cast fed Dev");
    }
}
