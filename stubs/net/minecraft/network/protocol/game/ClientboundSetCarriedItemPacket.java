// Stand-in for net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Moves the client's selected hotbar slot. */
public record ClientboundSetCarriedItemPacket(int slot) implements Packet<Object> {
}
