/*
 * Measures how much of an item entity a hopper takes in. At HEAD it quiets Deeds and stores the
 * entity's stack count and a one-item copy of its kind in static fields. At RETURN it lifts the
 * quiet and reports the difference to Deeds.onHopper. These fields are shared by all hoppers, so
 * each start must be followed by its own end before another addItem begins.
 */
package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hopper intake — when a hopper picks up an item entity, the kind and the
 * amount taken are reported once the transfer is over.
 */
@Mixin(HopperBlockEntity.class)
public abstract class DeedsHopperMixin {

    /**
     * Stack count of the item entity before the transfer.
     */
    @Unique
    private static int reauthvainglory$before;
    @Unique
    private static ItemStack reauthvainglory$kind = ItemStack.EMPTY;

    @Inject(method = "addItem(Lnet/minecraft/world/Container;Lnet/minecraft/world/entity/item/ItemEntity;)Z",
            at = @At("HEAD"))
    private static void reauthvainglory$suckStart(Container into, ItemEntity item,
                                                  CallbackInfoReturnable<Boolean> cir) {
        Deeds.quiet(true);
        reauthvainglory$before = item.getItem().getCount();
        // Copied up front so the kind is still known after the transfer has shrunk or emptied the
        // entity's stack.
        reauthvainglory$kind = item.getItem().copyWithCount(1);
    }

    @Inject(method = "addItem(Lnet/minecraft/world/Container;Lnet/minecraft/world/entity/item/ItemEntity;)Z",
            at = @At("RETURN"))
    private static void reauthvainglory$suckEnd(Container into, ItemEntity item,
                                                CallbackInfoReturnable<Boolean> cir) {
        // The quiet flag is cleared before the client-side check, so it is reset even when nothing
        // gets reported.
        Deeds.quiet(false);
        if (item.level().isClientSide) {
            return;
        }

        // Amount taken is before minus what the entity still holds: 64 before and 20 left reports
        // 44; a removed entity counts as 0 left, so 64 is reported.
        Deeds.onHopper(into, item, reauthvainglory$kind, reauthvainglory$before -
                (item.isRemoved() ? 0 : item.getItem().getCount()));
    }
}
