/*
 * Brackets the server's block-break and item-use handlers so Deeds knows which player is acting
 * while they run. destroyBlock is wrapped by acting and done, while useItemOn and useItem are
 * wrapped by using and used. Each HEAD hook has a matching RETURN hook on the same method, so
 * whatever Deeds sees in between is credited to this game mode's player.
 */
package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block breaking and item use through the {@link ServerPlayerGameMode}.
 * Covers block breaks, item on block clicks and air clicks.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class DeedsGameModeMixin {

    /**
     * The player this game mode belongs to; every hook credits this field, never the ServerPlayer
     * argument p that the use methods receive.
     */
    @Shadow @Final protected ServerPlayer player;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void reauthvainglory$digStart(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        Deeds.acting(player);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void reauthvainglory$digEnd(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Fires at each return of destroyBlock and closes the bracket opened by digStart.
        Deeds.done();
    }

    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void reauthvainglory$useOnStart(ServerPlayer p, Level l, ItemStack s, InteractionHand h,
                                            BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        // The clicked block's position comes from the hit result, and null fills Deeds' last
        // argument; the air-click form below passes only the stack.
        Deeds.using(player, s, hit.getBlockPos(), null);
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void reauthvainglory$useOnEnd(ServerPlayer p, Level l, ItemStack s, InteractionHand h,
                                          BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        // Closes the using bracket from useOnStart whatever InteractionResult useItemOn returns.
        Deeds.used();
    }

    @Inject(method = "useItem", at = @At("HEAD"))
    private void reauthvainglory$useStart(ServerPlayer p, Level l, ItemStack s, InteractionHand h,
                                          CallbackInfoReturnable<InteractionResult> cir) {
        Deeds.using(player, s);
    }

    @Inject(method = "useItem", at = @At("RETURN"))
    private void reauthvainglory$useEnd(ServerPlayer p, Level l, ItemStack s, InteractionHand h,
                                        CallbackInfoReturnable<InteractionResult> cir) {
        Deeds.used();
    }
}
