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

/** The hooks the hopper, item-gone, game-mode and interact mixins call (each called as its mixin would) and the undo they feed. */
class DeedsHooksTest extends Grounds {

    /** The wolf's tick (DeedsServerLevelMixin) drops the items at dx, dz from Dev; Dev picks them up when she takes them. */
    private ItemEntity drop(Wolf wolf, Item item, int n, int dx, int dz, boolean take) {
        Deeds.acting(wolf);
        ItemEntity drop = new ItemEntity(level, X + dx + 0.5, Y, Z + dz + 0.5, new ItemStack(item, n));
        level.addFreshEntity(drop);
        Deeds.done();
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
            // DeedsHopperMixin around HopperBlockEntity.addItem: only two fit
            Deeds.quiet(true);
            int before = beef.getItem().getCount();
            ItemStack kind = beef.getItem().copyWithCount(1);
            assertTrue(HopperBlockEntity.addItem(hopper, beef));
            Deeds.quiet(false);
            Deeds.onHopper(hopper, beef, kind, before - (beef.isRemoved() ? 0 : beef.getItem().getCount()));
            assertEquals(2, beef.getItem().getCount());
            // a second drop is taken in beside the chest by something (it ends up in the chest) and removed for good:
            // DeedsItemGoneMixin at the head of Entity.setRemoved
            ItemEntity bread = drop(wolf, Items.BREAD, 3, -3, -3, false);
            chest.setItem(0, new ItemStack(Items.BREAD, 4));
            Deeds.onItemGone(bread);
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
            Deeds.acting(wolf);
            Deeds.onBlock(level, level.getChunk(wall), wall, Blocks.AIR.defaultBlockState());
            level.removeBlock(wall, false);
            Deeds.done();
            drop(wolf, Items.OBSIDIAN, 2, 0, 0, true);
            // she breaks the block on the wolf's gap (DeedsGameModeMixin around destroyBlock, the chunk hook inside)
            Deeds.acting(dev);
            Deeds.onBlock(level, level.getChunk(top), top, Blocks.AIR.defaultBlockState());
            assertTrue(dev.gameMode.destroyBlock(top));
            Deeds.done();
            // and places one of the wolf's obsidian (around useItemOn)
            ItemStack s = dev.getMainHandItem();
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(built.below()), Direction.UP, built.below(), false);
            Deeds.using(dev, s, hit.getBlockPos(), null);
            Deeds.onBlock(level, level.getChunk(built), built, Blocks.OBSIDIAN.defaultBlockState());
            dev.gameMode.useItemOn(dev, level, s, InteractionHand.MAIN_HAND, hit);
            Deeds.used();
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
            ServerboundInteractPacket packet = new ServerboundInteractPacket(frame.getId(), false);
            Deeds.interacting(dev, packet.getTarget(dev.serverLevel()));
            dev.connection.handleInteract(packet);
            Deeds.interacted();
            assertTrue(frame.getItem().is(Items.BREAD));
            // and the other two in the second half of a double chest (Deeds walks its halves through the accessor)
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
}
