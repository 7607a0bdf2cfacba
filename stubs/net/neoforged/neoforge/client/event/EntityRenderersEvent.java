// Stand-in for net.neoforged.neoforge.client.event.EntityRenderersEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
    }
    public static class AddLayers extends EntityRenderersEvent {
    }
}
