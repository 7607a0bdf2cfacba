package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The one choke point every item death passes through — an item entity
 * removed for good (not just unloaded) is reported the first time it goes.
 */
@Mixin(Entity.class)
public abstract class DeedsItemGoneMixin {

    @Inject(method = "setRemoved", at = @At("HEAD"))
    private void reauthvainglory$gone(Entity.RemovalReason reason, CallbackInfo ci) {
        // Runs at HEAD, before the removed flag is set. isRemoved() makes a second removal report
        // nothing. shouldDestroy() skips removals that only unload.
        if ((Object) this instanceof ItemEntity item &&
                reason.shouldDestroy() && !item.isRemoved()) {
            Deeds.onItemGone(item);
        }
    }
}
