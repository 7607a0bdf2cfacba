// Stand-in for net.neoforged.neoforge.server.ServerLifecycleHooks of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.server;

public class ServerLifecycleHooks {
}
