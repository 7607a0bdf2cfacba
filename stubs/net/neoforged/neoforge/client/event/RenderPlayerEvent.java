// Stand-in for net.neoforged.neoforge.client.event.RenderPlayerEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderPlayerEvent extends Event {
    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
    }
}
