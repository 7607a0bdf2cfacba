/*
 * Tests that a fate fact hands an open page to another player, and that attack, supper and duel
 * pages are reported as fulfilled once their condition happens. The tests drive everything through
 * console commands and server ticks, using StoryBase's helpers. Each test joins extra players next
 * to dev and, in finally, removes them and undoes any day time or nocd setting it changed, so
 * later tests start from the same world.
 */
package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 38: it_was_fate hands a page on; attack pages, suppers and duels. */
class FateTest extends StoryBase {

    @Test
    void itWasFateHandsThePageToAnotherPlayer() {
        ServerPlayer ann = join("Ysolde");
        try {
            run("/vainglory nocd true");
            run("/vainglory chapter new prologue_witch");
            // The fact names the joined player and the id of the first active page, so the chapter
            // new command above must run first.
            String out = run("/vainglory fact reauthvainglory:it_was_fate Ysolde page:" + Chapters.active(dev).get(0).id);
            // Passing the output as the message shows what was printed when the check fails.
            assertTrue(out.contains("A witch dies, and the story begins.") && out.contains("must be killed by"), out);
        } finally {
            run("/vainglory nocd false");
            leave(ann);
        }
    }

    @Test
    void anAttackPageSpawnsItsMobsAndIsWonWhenNoneAreLeft() {
        ServerPlayer ann = join("Ysolde");
        try {
            String out = open("{\"id\": \"raid\", \"sentence\": \"Witches come.\", \"actor\": \"anyone\","
                    + " \"condition\": {\"type\": \"attack\", \"mob\": \"minecraft:witch\", \"count\": 2}}");
            // The announcement may come either when the page opens or on a later tick, so both
            // outputs are joined before the check.
            assertTrue((out + run("tick 100")).contains("It comes: Witches come."));
            // The box reaches 24 blocks each way around dev horizontally and 512 vertically, so a
            // witch is found whatever its height.
            List<Witch> witches = dev.serverLevel().getEntitiesOfClass(Witch.class, new AABB(dev.blockPosition()).inflate(24, 512, 24));
            assertEquals(2, witches.size());
            // Distance is measured on the horizontal plane only; each witch must spawn at least 9
            // blocks from dev.
            for (Witch w : witches) assertTrue(Math.hypot(w.getX() - dev.getX(), w.getZ() - dev.getZ()) >= 9);
            // A 100-damage player attack kills each witch, leaving none of the page's mobs alive.
            witches.forEach(w -> w.hurt(ann.damageSources().playerAttack(ann), 100));
            assertTrue(run("tick 100").contains("It came to pass: Witches come."));
        } finally {
            leave(ann);
        }
    }

    @Test
    void aSupperOfThreeAtNightAndADuelsLastBlowFulfilTheirPages() {
        ServerPlayer ann = join("Ysolde"), bob = join("Bram");
        // Saved so finally can put the day time back.
        long time = dev.level().getDayTime();
        try {
            open("{\"id\": \"supper\", \"sentence\": \"Three eat.\", \"actor\": \"anyone\", \"condition\": {\"type\": \"supper\", \"count\": 3}}");
            // Moves to tick 14000 of the current day: time 30500 becomes 30500 - 6500 + 14000 =
            // 38000, which is night.
            dev.serverLevel().setDayTime(time - time % 24000 + 14000);
            for (ServerPlayer p : List.of(dev, ann, bob)) {
                p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
                // Uses the bread as a right-click would; the 40 ticks below outlast bread's
                // 32-tick eating time.
                p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
            assertTrue(run("tick 40").contains("It came to pass: Three eat."));

            open("{\"id\": \"duel\", \"sentence\": \"Two fight.\", \"actor\": \"players\", \"roles\": 2, \"condition\": {\"type\": \"duel\"}}");
            bob.hurt(ann.damageSources().playerAttack(ann), 100);
            // The 100-damage blow leaves bob at 1 health instead of killing him, which the test
            // expects while a duel page is open.
            assertEquals(1, bob.getHealth());
            assertTrue(run("tick 1").contains("It came to pass: Two fight."));
        } finally {
            dev.serverLevel().setDayTime(time);
            // Only dev's hand is cleared, because leave removes the other two players entirely.
            dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            leave(ann);
            leave(bob);
        }
    }
}
