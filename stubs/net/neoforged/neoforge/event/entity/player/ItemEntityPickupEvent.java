// Stand-in for net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    public static class Pre extends ItemEntityPickupEvent {
    }
    public static class Post extends ItemEntityPickupEvent {
    }
}
