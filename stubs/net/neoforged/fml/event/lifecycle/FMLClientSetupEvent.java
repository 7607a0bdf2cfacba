// Stand-in for net.neoforged.fml.event.lifecycle.FMLClientSetupEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** There is one thread here, so the work runs at once. */
    public void enqueueWork(Runnable work) { work.run(); }
}
