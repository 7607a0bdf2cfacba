package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 38, theft watch: a chest placed by one player, emptied a little by another while its owner does not see. */
class TheftTest extends StoryBase {

    ServerPlayer thief, owner;
    BlockPos chest;

    /** A steal page (its first actor steals from the second); the owner places a chest of ten breads next to Dev. */
    @BeforeEach
    void stealPageAndChest() {
        ServerPlayer a = join("Corwin"), b = join("Merla");
        open("{\"id\": \"theft\", \"sentence\": \"theft\", \"actor\": \"players\", \"roles\": 2, \"condition\": {\"type\": \"steal\"}}");
        Chapter page = Chapters.active(dev).get(0);
        thief = page.role(0).equals(a.getUUID()) ? a : b;
        owner = thief == a ? b : a;
        BlockPos ground = dev.blockPosition().below().offset(0, 0, 3);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHEST));
        owner.gameMode.useItemOn(owner, owner.level(), owner.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        chest = ground.above();
        ((Container) dev.level().getBlockEntity(chest)).setItem(0, new ItemStack(Items.BREAD, 10));
    }

    @AfterEach
    void away() {
        dev.level().removeBlock(chest, false);
        leave(thief);
        leave(owner);
    }

    /** Opens the chest the way a player does (use on it with an empty hand), takes n breads and closes it. */
    String raid(ServerPlayer who, int n) {
        who.gameMode.useItemOn(who, who.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(chest), Direction.UP, chest, false));
        if (n > 0) who.getInventory().add(((Container) dev.level().getBlockEntity(chest)).removeItem(0, n));
        who.closeContainer();
        return run("tick 1");
    }

    @Test
    void breadTakenFromAnotherPlayersChestUnseenFulfilsTheStealPage() {
        owner.moveTo(dev.getX() + 40, dev.getY(), dev.getZ(), 0, 0); // out of sight: beyond 24 blocks
        String out = raid(thief, 3);
        assertTrue(out.contains("It came to pass: theft"), out);
        assertFalse(run("/vainglory chapter list").contains("[steal]"));
        assertTrue(run("/vainglory chapter chronicle").contains("+ "));
    }

    /** No steal: a look without taking while the owner is away, a theft under the owner's eyes. (The owner emptying her own
     *  chest cannot be told apart here: a steal page always names two different players.) */
    @Test
    void nothingTakenOrAWatchingOwnerIsNoSteal() {
        owner.moveTo(dev.getX() + 40, dev.getY(), dev.getZ(), 0, 0);
        assertFalse(raid(thief, 0).contains("It came to pass"));
        owner.moveTo(thief.getX() + 2, thief.getY(), thief.getZ(), 0, 0); // next to the thief, nothing between
        assertFalse(raid(thief, 3).contains("It came to pass"));
        assertTrue(run("/vainglory chapter list").contains("[steal]"));
    }
}
