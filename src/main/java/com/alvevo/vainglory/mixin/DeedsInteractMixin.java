/*
 * Brackets handleInteract so Deeds knows which entity a player is interacting with while the
 * packet is handled. Both hooks act only when the call runs on the server's own thread, which
 * keeps the interacting and interacted calls paired.
 */
package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Player-versus-entity interaction on the server listener — the target of
 * each interact packet is recorded while the packet is handled.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class DeedsInteractMixin {

    @Inject(method = "handleInteract", at = @At("HEAD"))
    private void reauthvainglory$interactStart(ServerboundInteractPacket packet, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not itself typed as the
        // listener.
        ServerPlayer player = ((ServerGamePacketListenerImpl) (Object) this).player;
        if (player.getServer() != null && player.getServer().isSameThread()) {
            // The target is resolved in the player's current server level.
            Deeds.interacting(player, packet.getTarget(player.serverLevel()));
        }
    }

    @Inject(method = "handleInteract", at = @At("RETURN"))
    private void reauthvainglory$interactEnd(ServerboundInteractPacket packet, CallbackInfo ci) {
        ServerPlayer player = ((ServerGamePacketListenerImpl) (Object) this).player;
        if (player.getServer() != null && player.getServer().isSameThread()) {
            Deeds.interacted();
        }
    }
}
