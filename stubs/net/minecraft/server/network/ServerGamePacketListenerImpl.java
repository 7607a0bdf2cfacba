// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.network;

import java.util.function.BiConsumer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

/** A player's connection on the server side. */
public class ServerGamePacketListenerImpl {
    /** Where client-bound vanilla packets go (the launcher sets it; by default they are dropped). */
    public static BiConsumer<ServerPlayer, Packet<?>> packetSink = (player, packet) -> {};

    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) { packetSink.accept(player, packet); }

    public void teleport(double x, double y, double z, float yRot, float xRot) { player.moveTo(x, y, z, yRot, xRot); }

    /** A chat line from the client: ServerChatEvent, then (unless cancelled) every player reads "<name> message". */
    public void handleChat(String message) {
        if (NeoForge.EVENT_BUS.post(new ServerChatEvent(player, message)).isCanceled()) return;
        Component line = Component.literal("<" + player.getGameProfile().getName() + "> " + message);
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) p.sendSystemMessage(line);
    }

    /** An interact packet from the client (the point the mod's interact hook wraps): a use of the target with the main hand. */
    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = packet.getTarget(player.serverLevel());
        if (target != null && !packet.attack()) target.interact(player, InteractionHand.MAIN_HAND);
    }
}
