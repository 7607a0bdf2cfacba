package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Explosions — while an explosion is being finalized, the deeds it causes
 * are attributed to the explosion itself.
 */
@Mixin(Explosion.class)
public abstract class DeedsExplosionMixin {

    /**
     * Opens attribution at HEAD; the RETURN hook below closes it, so each acting() is paired with
     * one done().
     */
    @Inject(method = "finalizeExplosion", at = @At("HEAD"))
    private void reauthvainglory$blastStart(boolean particles, CallbackInfo ci) {
        Deeds.acting(this);
    }

    @Inject(method = "finalizeExplosion", at = @At("RETURN"))
    private void reauthvainglory$blastEnd(boolean particles, CallbackInfo ci) {
        Deeds.done();
    }
}
