package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Deeds records what a creature does (the hooks its mixins call) and never_came_here undoes it. */
class DeedsTest extends Grounds {

    @Test
    void neverCameHereUndoesTheBlockItBrokeItsMergedDropAndItsKill() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        BlockPos wall = new BlockPos(X + 2, Y, Z + 3);
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // the wolf's tick (DeedsServerLevelMixin): it breaks the wall (DeedsBlockMixin, at the head of
        // LevelChunk.setBlockState) and drops two pieces of beef
        Deeds.acting(wolf);
        Deeds.onBlock(level, level.getChunk(wall), wall, Blocks.AIR.defaultBlockState());
        level.setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
        ItemEntity drop = new ItemEntity(level, X + 2.5, Y, Z + 3.5, new ItemStack(Items.BEEF, 2));
        level.addFreshEntity(drop);
        Deeds.done();
        // the drop is poured into a pile nobody answers for (DeedsMergeMixin reports the 2 moved)
        ItemEntity pile = spawn(EntityType.ITEM, -6);
        pile.setItem(new ItemStack(Items.BEEF, 5));
        drop.discard();
        Deeds.onMerge(pile, drop, 2);
        // and it kills a pig
        Pig pig = spawn(EntityType.PIG, -2);
        pig.hurt(wolf.damageSources().mobAttack(wolf), 100);
        assertTrue(pig.isRemoved());

        run("/vainglory fact never_came_here " + wolf.getUUID());
        assertSame(Blocks.STONE, level.getBlockState(wall).getBlock());
        assertEquals(3, pile.getItem().getCount());
        assertTrue(level.getEntity(pig.getUUID()) instanceof Pig back && back.isAlive(), "the pig is back");
        level.getEntity(pig.getUUID()).discard();
        level.removeBlock(wall, false);
    }
}
