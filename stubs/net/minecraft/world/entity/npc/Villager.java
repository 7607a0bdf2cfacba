// Stand-in for net.minecraft.world.entity.npc.Villager of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.npc;

import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;

/**
 * A villager that trades, gossips and keeps place memories. Here a trade only posts
 * TradeWithVillagerEvent, without the use count and experience that Minecraft adds. Lightning
 * always makes a witch, where Minecraft leaves the villager as it is on Peaceful difficulty.
 */
public class Villager extends PathfinderMob implements InventoryCarrier {
    /** The point-of-interest memories, each with the kind of place it names. */
    public static final Map<MemoryModuleType<GlobalPos>, String> POI_MEMORIES = Map.of(
            MemoryModuleType.HOME, "home", MemoryModuleType.JOB_SITE, "job_site",
            MemoryModuleType.POTENTIAL_JOB_SITE, "job_site", MemoryModuleType.MEETING_POINT, "meeting");

    private final SimpleContainer inventory = new SimpleContainer(8);
    private final GossipContainer gossips = new GossipContainer();
    private final MerchantOffers offers = new MerchantOffers();
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE);
    private int age;
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    public SimpleContainer getInventory() { return inventory; }
    public GossipContainer getGossips() { return gossips; }
    public MerchantOffers getOffers() { return offers; }
    public VillagerData getVillagerData() { return villagerData; }

    public void setTradingPlayer(Player player) { this.tradingPlayer = player; }

    /** A trade is made with the trading player: TradeWithVillagerEvent. */
    public void notifyTrade(MerchantOffer offer) {
        if (tradingPlayer != null) NeoForge.EVENT_BUS.post(new TradeWithVillagerEvent(tradingPlayer, offer, this));
    }

    /** Struck by lightning it becomes a witch. */
    @Override
    public void thunderHit(ServerLevel level, LightningBolt bolt) { convertTo(EntityType.WITCH); }

    public void releasePoi(MemoryModuleType<GlobalPos> memory) { getBrain().eraseMemory(memory); }

    @Override
    public boolean isBaby() { return age < 0; }
}
