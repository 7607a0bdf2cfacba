// Stand-in for net.neoforged.neoforge.event.entity.living.LivingDamageEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingDamageEvent extends LivingEvent {
    public static class Pre extends LivingDamageEvent {
    }
}
