// Stand-in for net.minecraft.network.codec.StreamEncoder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
