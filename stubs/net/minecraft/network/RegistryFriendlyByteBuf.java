// Stand-in for net.minecraft.network.RegistryFriendlyByteBuf of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {}
}
