// Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    public record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
