// Stand-in for net.minecraft.server.level.ServerPlayerGameMode of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** The player's game mode and the block/item actions the mod's mixin hooks. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    /** Breaks the block (it becomes air); false when there was none. */
    public boolean destroyBlock(BlockPos pos) {
        return player.level().removeBlock(pos, false);
    }

    /** A clicked block with a menu (a chest) opens it unless the player sneaks; else a block item places its block against the
     *  clicked face (a cancelled BlockEvent.EntityPlaceEvent undoes it); nothing else reacts. */
    public InteractionResult useItemOn(ServerPlayer p, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (!p.isShiftKeyDown() && level.getBlockEntity(hit.getBlockPos()) instanceof MenuProvider menu) {
            p.openMenu(menu);
            return InteractionResult.SUCCESS;
        }
        if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        BlockState before = level.getBlockState(pos), placed = item.getBlock().defaultBlockState();
        level.setBlock(pos, placed, 3);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, p)).isCanceled()) {
            level.setBlock(pos, before, 3);
            return InteractionResult.PASS;
        }
        if (!p.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Uses the held item in the air and puts what it gives back in the hand. */
    public InteractionResult useItem(ServerPlayer p, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.getItem().use(level, p, hand);
        p.setItemInHand(hand, r.getObject());
        return r.getResult();
    }
}
