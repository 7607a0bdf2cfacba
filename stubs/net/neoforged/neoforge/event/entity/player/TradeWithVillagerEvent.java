// Stand-in for net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

public class TradeWithVillagerEvent extends PlayerEvent {
}
