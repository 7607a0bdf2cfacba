// Stand-in for net.neoforged.neoforge.event.entity.player.PlayerEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.neoforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public static class PlayerLoggedInEvent extends PlayerEvent {
    }
    public static class PlayerLoggedOutEvent extends PlayerEvent {
    }
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
    }
    public static class ItemCraftedEvent extends PlayerEvent {
    }
    public static class ItemSmeltedEvent extends PlayerEvent {
    }
    public static class Clone extends PlayerEvent {
    }
}
