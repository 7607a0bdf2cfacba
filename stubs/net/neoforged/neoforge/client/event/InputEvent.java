// Stand-in for net.neoforged.neoforge.client.event.InputEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
    }
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
    }
}
