package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** What the woven hopper, item-gone, game-mode, interact and accessor mixins report, and the undo it feeds. */
class DeedsHooksTest extends Grounds {

    /** The wolf drops the items at dx, dz from Dev in its tick; Dev picks them up when she takes them. */
    private ItemEntity drop(Wolf wolf, Item item, int n, int dx, int dz, boolean take) {
        ItemEntity drop = new ItemEntity(level, X + dx + 0.5, Y, Z + dz + 0.5, new ItemStack(item, n));
        inTick(wolf, () -> level.addFreshEntity(drop));
        if (take) {
            mine(item, -1);
            drop.playerTouch(dev);
            for (int i = 0; i < 36; i++) {
                ItemStack s = dev.getInventory().getItem(i);
                if (!s.is(item)) continue;
                dev.getInventory().setItem(i, dev.getMainHandItem());
                dev.setItemInHand(InteractionHand.MAIN_HAND, s);
                break;
            }
        }
        return drop;
    }

    private static int mine(Item item, int max) {
        return dev.getInventory().clearOrCountMatchingItems(s -> s.is(item), max, dev.inventoryMenu.getCraftSlots());
    }

    private <T> T place(BlockPos at, Block block) {
        level.setBlock(at, block.defaultBlockState(), 3);
        @SuppressWarnings("unchecked") T be = (T) level.getBlockEntity(at);
        return be;
    }

    @Test
    void neverCameHereTakesItsDropOutOfTheHopperAndFromBesideWhereItVanished() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        BlockPos h = new BlockPos(X + 3, Y, Z + 3), c = new BlockPos(X - 4, Y, Z - 4);
        HopperBlockEntity hopper = place(h, Blocks.HOPPER);
        ChestBlockEntity chest = place(c, Blocks.CHEST);
        try {
            hopper.setItem(0, new ItemStack(Items.BEEF, 62));
            for (int i = 1; i < 5; i++) hopper.setItem(i, new ItemStack(Items.BREAD, 64));
            ItemEntity beef = drop(wolf, Items.BEEF, 4, 3, 3, false);
            // the hopper takes it in (DeedsHopperMixin around HopperBlockEntity.addItem): only two fit
            assertTrue(HopperBlockEntity.addItem(hopper, beef));
            assertEquals(2, beef.getItem().getCount());
            // a second drop is taken in beside the chest by something (it ends up in the chest) and removed for good
            // (DeedsItemGoneMixin at the head of Entity.setRemoved)
            ItemEntity bread = drop(wolf, Items.BREAD, 3, -3, -3, false);
            chest.setItem(0, new ItemStack(Items.BREAD, 4));
            bread.discard();

            run("/vainglory fact never_came_here " + wolf.getUUID());
            assertEquals(62, hopper.getItem(0).getCount());
            assertTrue(beef.isRemoved());
            assertEquals(1, chest.getItem(0).getCount());
        } finally {
            level.removeBlock(h, false);
            level.removeBlock(c, false);
        }
    }

    @Test
    void herOwnBreakStaysButWhatSheBuildsWithTheWolfsDropIsUndone() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        BlockPos wall = new BlockPos(X + 2, Y, Z - 3), top = wall.above(), built = new BlockPos(X - 2, Y, Z + 2);
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(top, Blocks.STONE.defaultBlockState(), 3);
        try {
            inTick(wolf, () -> level.destroyBlock(wall, wolf));
            drop(wolf, Items.OBSIDIAN, 2, 0, 0, true);
            // she breaks the block on the wolf's gap (DeedsGameModeMixin around destroyBlock, the chunk mixin inside)
            assertTrue(dev.gameMode.destroyBlock(top));
            // and places one of the wolf's obsidian (around useItemOn)
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(built.below()), Direction.UP, built.below(), false);
            dev.gameMode.useItemOn(dev, level, dev.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
            assertTrue(level.getBlockState(built).is(Blocks.OBSIDIAN));

            run("/vainglory fact never_came_here " + wolf.getUUID());
            assertTrue(level.getBlockState(wall).is(Blocks.STONE));
            assertTrue(level.getBlockState(top).isAir(), "her own break stays");
            assertTrue(level.getBlockState(built).isAir());
            assertEquals(0, mine(Items.OBSIDIAN, 0));
        } finally {
            for (BlockPos p : new BlockPos[] { wall, top, built }) level.removeBlock(p, false);
        }
    }

    @Test
    void whatSheGaveAFrameOrStoredInADoubleChestIsTakenBack() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        ItemFrame frame = spawn(EntityType.ITEM_FRAME, -2);
        BlockPos l = new BlockPos(X - 3, Y, Z - 3), r = l.relative(Direction.EAST);
        ChestBlockEntity left = place(l, Blocks.CHEST), right = place(r, Blocks.CHEST);
        try {
            drop(wolf, Items.BREAD, 3, 0, 0, true);
            // she puts one in the frame (DeedsInteractMixin around handleInteract)
            dev.connection.handleInteract(new ServerboundInteractPacket(frame.getId(), false));
            assertTrue(frame.getItem().is(Items.BREAD));
            // and the other two in the second half of a double chest (Deeds walks its halves through the accessor mixin)
            dev.openMenu((id, inv, p) -> new ChestMenu(new CompoundContainer(left, right), inv));
            right.setItem(4, dev.getMainHandItem().split(2));
            dev.closeContainer();

            run("/vainglory fact never_came_here " + wolf.getUUID());
            assertTrue(frame.getItem().isEmpty());
            assertTrue(right.getItem(4).isEmpty());
            assertEquals(0, mine(Items.BREAD, 0));
        } finally {
            level.removeBlock(l, false);
            level.removeBlock(r, false);
        }
    }

    /** Two debts of a kind gone from her pockets are credited together no more than the chest holds, so her own stays. */
    @Test
    void twoDebtsOfAKindAreCreditedNoMoreThanTheChestHolds() {
        Wolf wolf = spawn(EntityType.WOLF, 2), other = spawn(EntityType.WOLF, -2);
        BlockPos c = new BlockPos(X - 4, Y, Z - 4), mine = new BlockPos(X - 4, Y, Z + 4);
        ChestBlockEntity chest = place(c, Blocks.CHEST), hers = place(mine, Blocks.CHEST);
        try {
            drop(wolf, Items.BREAD, 4, 0, 0, false).playerTouch(dev);
            drop(other, Items.BREAD, 2, 0, 0, false).playerTouch(dev);
            dev.openMenu((id, inv, p) -> new ChestMenu(chest, inv));
            chest.setItem(0, new ItemStack(Items.BREAD, 3));
            mine(Items.BREAD, -1);
            dev.closeContainer();
            hers.setItem(0, new ItemStack(Items.BREAD, 5));

            run("/vainglory fact never_came_here " + wolf.getUUID());
            run("/vainglory fact never_came_here " + other.getUUID());
            assertTrue(chest.getItem(0).isEmpty());
            assertEquals(5, hers.getItem(0).getCount());
        } finally {
            level.removeBlock(c, false);
            level.removeBlock(mine, false);
        }
    }
}
