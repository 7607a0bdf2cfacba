// Stand-in for net.minecraft.network.codec.StreamDecoder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}
