// Stand-in for net.neoforged.neoforge.network.PacketDistributor of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
