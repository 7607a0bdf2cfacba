/*
 * Tests the Gospel item. A gospel command writes a book for a player, and using that book prints
 * its lines. The book's sentence names its holder. When the page comes to pass, the holder is
 * blessed with Luck and a closing page is added; when its deadline passes first, every page goes
 * blank. gospelOf finds a player's book and use opens one, and both are shared by the tests.
 */
package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.VaingloryMod;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 37 (issue 5): a Gospel delivered, opened as a book, fulfilled with the blessing or blanked. */
class GospelsTest extends StoryBase {

    /**
     * Searches only the main inventory slots, stopping at the first Gospel; returns
     * ItemStack.EMPTY when there is none.
     */
    static ItemStack gospelOf(ServerPlayer holder) {
        for (ItemStack s : holder.getInventory().items) if (s.is(VaingloryMod.GOSPEL.get())) return s;
        return ItemStack.EMPTY;
    }

    /**
     * Overwrites whatever was in the main hand, so callers clear the hand afterwards. Returns what
     * the next tick printed, which is an empty string when the book opened nothing.
     */
    static String use(ServerPlayer p, ItemStack book) {
        p.setItemInHand(InteractionHand.MAIN_HAND, book);
        p.gameMode.useItem(p, p.level(), book, InteractionHand.MAIN_HAND);
        return run("tick 1");
    }

    @Test
    void aDeliveredGospelOpensAsABookWithThePageGospelsWrote() {
        assertTrue(run("/vainglory gospel Dev prologue_witch").contains("Dev wrote you a gospel."));
        ItemStack book = gospelOf(dev);
        // The main hand is itself an inventory slot, so the book is taken out first; otherwise use
        // would leave the same stack in two slots.
        dev.getInventory().removeItemNoUpdate(dev.getInventory().items.indexOf(book));
        String opened = use(dev, book);
        assertTrue(opened.contains("[book] The Gospel of Dev") && opened.contains("[book] A witch dies, and the story begins."), opened);
        // a bare Gospel (as /vainglory all hands out) opens nothing and does not fail
        assertEquals("", use(dev, new ItemStack(VaingloryMod.GOSPEL.get())));
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void aGospelsSentenceNamesItsHolderNotTheActorDrawn() {
        ServerPlayer ann = join("Ysolde");
        // %s is filled with a player's name; the test checks that this is the holder's name.
        ChapterTemplate t = write("{\"id\": \"say_amen\", \"sentence\": \"%s says Amen.\", \"condition\": {\"type\": \"chat\", \"word\": \"Amen\"}}");
        try {
            run("/vainglory gospel Dev say_amen"); // Ysolde is the one other player, so she is drawn
            // The sentence is expected on the book's second page, index 1.
            assertEquals("Dev says Amen.", gospelOf(dev).get(DataComponents.WRITTEN_BOOK_CONTENT).pages().get(1).raw().getString());
        } finally {
            // A count of 0 empties the stack in place, which removes the book without looking up
            // its slot.
            gospelOf(dev).setCount(0);
            forget(t);
            leave(ann);
        }
    }

    @Test
    void aGospelThatComesToPassBlessesItsHolderAndOneThatDoesNotGoesBlank() {
        ServerPlayer ann = join("Ysolde");
        try {
            run("/vainglory gospel Ysolde prologue_witch");
            // Killing a witch with the holder's attack fulfils prologue_witch, whose condition is
            // a kill.
            spawn(EntityType.WITCH).hurt(ann.damageSources().playerAttack(ann), 100);
            String out = run("tick 1");
            assertTrue(out.contains("Your gospel came to pass. You are blessed.") && out.contains("The gospel of Ysolde came to pass."), out);
            assertTrue(ann.hasEffect(MobEffects.LUCK));
            List<String> pages = gospelOf(ann).get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream()
                    .map(f -> f.raw().getString()).toList();
            // The closing page is the last one.
            assertEquals("It came to pass.", pages.get(pages.size() - 1));

            // Empties the main slots so gospelOf below finds the second gospel, not the fulfilled
            // one.
            ann.getInventory().items.replaceAll(s -> ItemStack.EMPTY);
            run("/vainglory gospel Ysolde prologue_witch");
            List<Chapter> gospels = Chapters.gospels(dev);
            // Puts the newest gospel's deadline one tick in the past; saveGospels then writes the
            // edited list back.
            gospels.get(gospels.size() - 1).deadline = dev.level().getGameTime() - 1;
            Chapters.saveGospels(dev, gospels);
            String blank = run("tick 100");
            assertTrue(blank.contains("Your gospel's pages have gone blank."), blank);
            // Every page must now hold empty text.
            assertTrue(gospelOf(ann).get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream()
                    .allMatch(f -> f.raw().getString().isEmpty()));
        } finally {
            leave(ann);
        }
    }
}
