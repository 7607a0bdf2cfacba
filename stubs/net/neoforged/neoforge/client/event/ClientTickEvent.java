// Stand-in for net.neoforged.neoforge.client.event.ClientTickEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
