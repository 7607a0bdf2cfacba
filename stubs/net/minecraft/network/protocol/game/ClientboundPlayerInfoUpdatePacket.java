// Stand-in for net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** Puts players (back) on the client's player list. */
public record ClientboundPlayerInfoUpdatePacket(List<UUID> profileIds) implements Packet<Object> {
    public static ClientboundPlayerInfoUpdatePacket createPlayerInitializing(Collection<ServerPlayer> players) {
        return new ClientboundPlayerInfoUpdatePacket(players.stream().map(ServerPlayer::getUUID).toList());
    }
}
