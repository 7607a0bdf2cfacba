// Stand-in for net.neoforged.neoforge.event.level.ExplosionEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.level;

import net.neoforged.bus.api.Event;

public class ExplosionEvent extends Event {
    public static class Detonate extends ExplosionEvent {
    }
}
