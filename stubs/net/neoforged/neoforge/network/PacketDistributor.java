// Stand-in for net.neoforged.neoforge.network.PacketDistributor of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Hands payloads to hooks the launcher sets: client-bound with their player, server-bound alone. By default they go nowhere. */
public class PacketDistributor {
    public static BiConsumer<ServerPlayer, CustomPacketPayload> toClient = (player, payload) -> { };
    public static Consumer<CustomPacketPayload> toServer = payload -> { };

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        toClient.accept(player, payload);
    }

    /** Every player in the entity's level counts as tracking it. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel level) for (ServerPlayer p : level.players()) sendToPlayer(p, payload);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload) {
        for (ServerPlayer p : level.players())
            if (p != excluded && p.distanceToSqr(x, y, z) <= radius * radius) sendToPlayer(p, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        toServer.accept(payload);
    }
}
