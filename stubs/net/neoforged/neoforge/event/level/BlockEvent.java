// Stand-in for net.neoforged.neoforge.event.level.BlockEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.level;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BlockEvent extends Event {
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
    }
    public static class PortalSpawnEvent extends BlockEvent implements ICancellableEvent {
    }
}
