// Stand-in for net.minecraft.world.item.trading.MerchantOffer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** What a villager asks (one or two stacks) and what it gives. */
public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack getCostA() { return costA; }
    public ItemStack getCostB() { return costB; }
    public ItemStack getResult() { return result; }
}
