// Stand-in for net.minecraft.network.protocol.Packet of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol;

/** A vanilla packet (marker; T names the side's listener in the real game). */
public interface Packet<T> {
}
