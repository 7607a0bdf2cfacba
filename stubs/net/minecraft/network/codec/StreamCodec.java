// Stand-in for net.minecraft.network.codec.StreamCodec of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.codec;

public interface StreamCodec<B,V> {
}
