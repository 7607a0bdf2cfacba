// Stand-in for net.neoforged.neoforge.event.entity.living.LivingConversionEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingConversionEvent extends LivingEvent {
    public static class Post extends LivingConversionEvent {
    }
}
