// Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    public record Type<T extends CustomPacketPayload>() {
    }
}
