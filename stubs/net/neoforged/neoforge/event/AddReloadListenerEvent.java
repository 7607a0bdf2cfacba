// Stand-in for net.neoforged.neoforge.event.AddReloadListenerEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.Event;

/** Collects the listeners that read data packs; whoever posts it runs them. */
public class AddReloadListenerEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public void addListener(SimpleJsonResourceReloadListener listener) { listeners.add(listener); }

    public List<SimpleJsonResourceReloadListener> getListeners() { return listeners; }
}
