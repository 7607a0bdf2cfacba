// Stand-in for net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

public class CanPlayerSleepEvent extends PlayerEvent {
}
