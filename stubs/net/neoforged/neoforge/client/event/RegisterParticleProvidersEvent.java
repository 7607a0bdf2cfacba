// Stand-in for net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
}
