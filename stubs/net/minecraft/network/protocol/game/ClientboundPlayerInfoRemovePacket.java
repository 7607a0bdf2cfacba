// Stand-in for net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;

/** Takes players off the client's player list. */
public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) implements Packet<Object> {
}
