// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}
