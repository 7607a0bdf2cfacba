// Stand-in for net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.living;

import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
    public static class Start extends LivingEntityUseItemEvent implements ICancellableEvent {
    }
    public static class Finish extends LivingEntityUseItemEvent {
    }
}
