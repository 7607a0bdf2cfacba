/*
 * Opens the spell book with the knot key and works it through text commands for clicks, hovers,
 * typing and keys. Each test then checks both the screen text and the player's data on the server.
 * The before-each hook resets the active card, the queue and card 1, and the after-each hook
 * closes any screen, so tests never share one.
 */
package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.facts.Options;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The spell book, opened with the knot key and worked with the mouse and keyboard. */
class KnotScreenTest extends Grounds {

    @BeforeEach
    void open() {
        Minecraft.getInstance().setScreen(null);
        // With active card 0 and an empty queue, each test starts from card 1 holding Hot Meal,
        // which the asserts on quick(dev, 0) rely on.
        VData.setActiveQuick(dev, 0);
        VData.setQueued(dev, null);
        run("/vainglory quick 1 reauthvainglory:hot_meal");
        // The cursor is moved to 0 0 before the tap, and the tap must report that the book opened.
        run("!hover 0 0");
        assertTrue(run("!tap knot").contains("[screen] KnotScreen"));
    }

    @AfterEach
    void close() {
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void categoriesSearchAndTabsChangeWhatIsListed() {
        run("!click Place");
        String place = run("!screen");
        // The Place category lists Already There but not Hot Meal; the typed search then finds Hot
        // Meal even though Place was the category clicked.
        assertTrue(place.contains("Already There") && !place.contains("Hot Meal"), place);
        run("!type hot me");
        String found = run("!screen");
        assertTrue(found.contains("Hot Meal") && !found.contains("Already There"), found);
        run("!click Bind");
        assertTrue(run("!screen").contains("Click a fact to bind it to card 1."), "the bind tab shows the cards");
    }

    @Test
    void enterCastsTheOnlyMatchAndAClickQueuesARow() {
        // Starting food at 5 makes any rise after Enter prove that the only matching fact was
        // cast.
        dev.getFoodData().setFoodLevel(5);
        run("!type hot meal");
        run("!key enter");
        assertTrue(dev.getFoodData().getFoodLevel() > 5, "Enter cast Hot Meal");
        // A cast from Enter also closes the book.
        assertEquals(null, Minecraft.getInstance().screen);

        run("!tap knot");
        run("!click Body");
        assertTrue(run("!click Hot Meal").contains("Next: Hot Meal"));
        assertEquals(VaingloryMod.id("hot_meal"), VData.queued(dev).fact());
        assertTrue(run("!hud").contains("Next: Hot Meal"), "the HUD shows the queued fact");
    }

    @Test
    void aTypedFactTakesWordsAndRefusesACard() {
        run("!type remembers");
        run("!hover Remembers What Never Happened");
        // Card numbers run one above quick indexes: key 1 would write quick(dev, 0), which still
        // holds Hot Meal after the refusal.
        String refused = run("!key 1");
        assertTrue(refused.contains("[client] Remembers What Never Happened needs words"), refused);
        assertEquals(VaingloryMod.id("hot_meal"), VData.quick(dev, 0));

        run("!click Remembers What Never Happened");
        run("!type the old well");
        run("!key enter");
        assertEquals("the old well", VData.queued(dev).argument());
    }

    @Test
    void keysOneToThreeBindTheRowUnderTheCursor() {
        run("!click Body");
        run("!hover Hot Meal");
        assertTrue(run("!key 3").contains("Card 3: Hot Meal"));
        assertEquals(VaingloryMod.id("hot_meal"), VData.quick(dev, 2));
        run("!click Bind");
        // In the Bind tab, clicking card 3 aims it, and the next row clicked is bound to quick
        // index 2.
        run("!click 3");
        run("!click Caught Breath");
        assertEquals(VaingloryMod.id("caught_breath"), VData.quick(dev, 2), "a row goes to the aimed card");
    }

    @Test
    void theStudiedFactsOptionsAndSettingButton() {
        run("/vainglory quick 1 reauthvainglory:already_there");
        // Esc closes the book and the tap reopens it, so the newly bound card's options are shown.
        run("!key esc");
        run("!hover 0 0");
        run("!tap knot");
        run("!click 48 blocks");
        assertTrue(Options.choices(dev, VaingloryMod.id("already_there")).contains("range=48"));

        // The stored setting is emptied before binding, so the button starts with no choice
        // stored.
        VData.setSetting(dev, VaingloryMod.id("changed_dimension"), "");
        run("/vainglory quick 1 reauthvainglory:changed_dimension");
        run("!key esc");
        run("!hover 0 0");
        run("!tap knot");
        assertTrue(run("!click The nether").contains("[screen] SettingScreen"), "the setting button asks the server for the choices");
    }
}
