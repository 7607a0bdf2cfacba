/*
 * Goes from the book's setting button into the choices, filters them, picks a row, and checks both
 * the stored value and the book it returns to.
 */
package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryMod;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A setting's choices, opened from the spell book's setting button. */
class SettingScreenTest extends Grounds {

    @AfterEach
    void close() {
        Minecraft.getInstance().setScreen(null);
        // Emptying the setting again keeps the choice made here out of later tests.
        VData.setSetting(dev, VaingloryMod.id("changed_dimension"), "");
    }

    @Test
    void aChosenRowIsStoredAndTheBookReturnsShowingIt() {
        Minecraft.getInstance().setScreen(null);
        VData.setActiveQuick(dev, 0);
        // Emptied before binding, so the button starts with no stored choice.
        VData.setSetting(dev, VaingloryMod.id("changed_dimension"), "");
        run("/vainglory quick 1 reauthvainglory:changed_dimension");
        run("!hover 0 0");
        run("!tap knot");
        run("!click The nether");
        run("!type zzz");
        assertTrue(run("!screen").contains("Nothing to choose."), "no row matches");
        // Three backspaces remove the three typed letters, so every row shows again.
        run("!key backspace");
        run("!key backspace");
        run("!key backspace");

        String back = run("!click The end");
        assertTrue(back.contains("[screen] KnotScreen"), back);
        // Picking The end stores minecraft:the_end and returns to the book.
        assertEquals("minecraft:the_end", VData.setting(dev, VaingloryMod.id("changed_dimension")));
        assertTrue(run("!screen").contains("The end"), "the book's button shows the choice");
    }
}
