// Stand-in for net.neoforged.neoforge.event.entity.player.AdvancementEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

public class AdvancementEvent extends PlayerEvent {
    public static class AdvancementEarnEvent extends AdvancementEvent {
    }
}
