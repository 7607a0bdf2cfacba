/*
 * Casts Already Had It from the book with no argument, expects the pick list to open, then clicks
 * the compass row and checks that the compass ends in the main hand.
 */
package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A fact cast without its argument asks for it in a pick list; the choice finishes the cast. */
class PickScreenTest extends Grounds {

    @AfterEach
    void close() {
        Minecraft.getInstance().setScreen(null);
        // Slot 7 held the compass before the cast, and slot 0 is emptied as well, so no compass
        // carries into other tests.
        dev.getInventory().setItem(7, ItemStack.EMPTY);
        dev.getInventory().setItem(0, ItemStack.EMPTY);
    }

    @Test
    void aPickedItemFinishesTheCast() {
        Minecraft.getInstance().setScreen(null);
        dev.getInventory().setItem(7, new ItemStack(Items.COMPASS));
        run("!tap knot");
        run("!type already had");
        String opened = run("!key enter");
        assertTrue(opened.contains("[screen] PickScreen"), opened);
        run("!click compass");
        assertEquals(Items.COMPASS, dev.getMainHandItem().getItem(), "the pick finished Already Had It");
    }
}
