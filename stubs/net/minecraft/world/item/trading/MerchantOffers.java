// Stand-in for net.minecraft.world.item.trading.MerchantOffers of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
