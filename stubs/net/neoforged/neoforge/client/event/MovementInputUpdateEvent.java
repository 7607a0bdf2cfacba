// Stand-in for net.neoforged.neoforge.client.event.MovementInputUpdateEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
}
