// Stand-in for net.neoforged.neoforge.common.NeoForge of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus, a real one from net.neoforged:bus. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
