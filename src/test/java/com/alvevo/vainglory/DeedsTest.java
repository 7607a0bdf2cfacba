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

/** Deeds records what a creature does (through the woven mixins) and never_came_here undoes it. */
class DeedsTest extends Grounds {

    @Test
    void neverCameHereUndoesTheBlockItBrokeItsMergedDropAndItsKill() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        BlockPos wall = new BlockPos(X + 2, Y, Z + 3);
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // in its tick (DeedsServerLevelMixin) the wolf breaks the wall (DeedsBlockMixin) and drops two beef by a pile nobody
        // answers for, which pours them into itself (DeedsMergeMixin)
        ItemEntity pile = spawn(EntityType.ITEM, -6), drop = new ItemEntity(level, pile.getX(), Y, Z + 0.5, new ItemStack(Items.BEEF, 2));
        pile.setItem(new ItemStack(Items.BEEF, 5));
        inTick(wolf, () -> {
            level.destroyBlock(wall, wolf);
            level.addFreshEntity(drop);
        });
        pile.tickCount = 39;
        level.tickNonPassenger(pile);
        assertTrue(drop.isRemoved() && pile.getItem().getCount() == 7);
        // and it kills a pig
        Pig pig = spawn(EntityType.PIG, -2);
        pig.hurt(wolf.damageSources().mobAttack(wolf), 100);
        assertTrue(pig.isRemoved());

        run("/vainglory fact never_came_here " + wolf.getUUID());
        assertSame(Blocks.STONE, level.getBlockState(wall).getBlock());
        assertEquals(5, pile.getItem().getCount());
        assertTrue(level.getEntity(pig.getUUID()) instanceof Pig back && back.isAlive(), "the pig is back");
        level.getEntity(pig.getUUID()).discard();
        level.removeBlock(wall, false);
    }
}
