// Stand-in for net.minecraft.network.FriendlyByteBuf of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network;

public class FriendlyByteBuf {
}
