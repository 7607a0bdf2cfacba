// Stand-in for net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.game;

public class ClientboundPlayerInfoRemovePacket {
}
