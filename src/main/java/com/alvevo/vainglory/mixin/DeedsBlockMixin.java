/*
 * Hooks every block set on a chunk and hands server-side changes to Deeds at HEAD, before
 * setBlockState writes anything, so the old state can still be read from the chunk.
 */
package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block changes — every block set on a server chunk is reported while the
 * chunk still holds the old state.
 */
@Mixin(LevelChunk.class)
public abstract class DeedsBlockMixin {

    @Inject(method = "setBlockState", at = @At("HEAD"))
    private void reauthvainglory$set(BlockPos pos, BlockState state, boolean moved,
                                     CallbackInfoReturnable<BlockState> cir) {
        // The cast through Object is needed because the compiler does not see the mixin class as a
        // LevelChunk; at run time this is the chunk.
        LevelChunk chunk = (LevelChunk) (Object) this;
        // Client chunks are skipped: only a chunk whose level is a ServerLevel reaches Deeds.
        if (chunk.getLevel() instanceof ServerLevel level) {
            Deeds.onBlock(level, chunk, pos, state);
        }
    }
}
