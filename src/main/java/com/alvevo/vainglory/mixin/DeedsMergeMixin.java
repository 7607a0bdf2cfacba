package com.alvevo.vainglory.mixin;

import com.alvevo.vainglory.Deeds;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Item merges — when one item entity is poured into another, the count that
 * moved is reported once the merge is over.
 */
@Mixin(ItemEntity.class)
public abstract class DeedsMergeMixin {

    /** Static because merge is static; it carries the count from HEAD to RETURN of one call. */
    @Unique
    private static int reauthvainglory$before;

    @Inject(method = "merge(Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD"))
    private static void reauthvainglory$mergeStart(ItemEntity into, ItemStack intoStack,
                                                   ItemEntity from, ItemStack fromStack, CallbackInfo ci) {
        reauthvainglory$before = fromStack.getCount();
    }

    @Inject(method = "merge(Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("RETURN"))
    private static void reauthvainglory$mergeEnd(ItemEntity into, ItemStack intoStack,
                                                 ItemEntity from, ItemStack fromStack, CallbackInfo ci) {
        if (!into.level().isClientSide) {
            Deeds.onMerge(into, from, reauthvainglory$before - fromStack.getCount());
        }
    }
}
