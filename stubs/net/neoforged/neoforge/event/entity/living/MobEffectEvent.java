// Stand-in for net.neoforged.neoforge.event.entity.living.MobEffectEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.living;

public abstract class MobEffectEvent extends LivingEvent {
    public static class Added extends MobEffectEvent {
    }
}
