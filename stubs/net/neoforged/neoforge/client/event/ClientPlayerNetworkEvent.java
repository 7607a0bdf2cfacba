// Stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
