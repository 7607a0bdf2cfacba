// Stand-in for net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;

public class TradeWithVillagerEvent extends PlayerEvent {
    private final MerchantOffer offer;
    private final Mob villager;

    public TradeWithVillagerEvent(Player player, MerchantOffer offer, Mob villager) {
        super(player);
        this.offer = offer;
        this.villager = villager;
    }

    public MerchantOffer getMerchantOffer() { return offer; }

    public Mob getAbstractVillager() { return villager; }
}
