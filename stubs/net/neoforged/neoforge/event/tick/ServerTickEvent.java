// Stand-in for net.neoforged.neoforge.event.tick.ServerTickEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    public static class Pre extends ServerTickEvent {
    }
    public static class Post extends ServerTickEvent {
    }
}
