// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
