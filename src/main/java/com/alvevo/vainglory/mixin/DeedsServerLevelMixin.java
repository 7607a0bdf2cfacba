package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Source tracking — while the server ticks an entity, whatever happens is
 * attributed to that entity.
 */
@Mixin(ServerLevel.class)
public abstract class DeedsServerLevelMixin {

    /**
     * Paired with tickEnd; anything done during this entity's tick is credited to it.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"))
    private void reauthvainglory$tickStart(Entity e, CallbackInfo ci) {
        Deeds.acting(e);
    }

    @Inject(method = "tickNonPassenger", at = @At("RETURN"))
    private void reauthvainglory$tickEnd(Entity e, CallbackInfo ci) {
        Deeds.done();
    }

    // Passengers are ticked through their vehicle; the rider itself is credited.
    @Inject(method = "tickPassenger", at = @At("HEAD"))
    private void reauthvainglory$rideStart(Entity vehicle, Entity e, CallbackInfo ci) {
        // The rider, not the vehicle, is credited while it is ticked.
        Deeds.acting(e);
    }

    @Inject(method = "tickPassenger", at = @At("RETURN"))
    private void reauthvainglory$rideEnd(Entity vehicle, Entity e, CallbackInfo ci) {
        Deeds.done();
    }
}
