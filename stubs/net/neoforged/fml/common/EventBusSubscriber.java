// Stand-in for net.neoforged.fml.common.EventBusSubscriber of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
    public enum Bus {
    }
}
