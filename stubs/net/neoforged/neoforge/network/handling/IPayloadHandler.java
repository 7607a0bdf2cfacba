// Stand-in for net.neoforged.neoforge.network.handling.IPayloadHandler of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

@FunctionalInterface
public interface IPayloadHandler<T extends CustomPacketPayload> {
    void handle(T payload, IPayloadContext context);
}
