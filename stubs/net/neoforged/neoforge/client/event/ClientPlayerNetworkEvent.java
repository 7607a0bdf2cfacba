// Stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
