// Stand-in for net.neoforged.neoforge.event.entity.player.PlayerContainerEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

public class PlayerContainerEvent extends PlayerEvent {
    public static class Open extends PlayerContainerEvent {
    }
    public static class Close extends PlayerContainerEvent {
    }
}
