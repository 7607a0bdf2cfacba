// Stand-in for net.neoforged.neoforge.server.ServerLifecycleHooks of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /** Set by whoever starts the server; null when none runs. */
    public static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }
}
