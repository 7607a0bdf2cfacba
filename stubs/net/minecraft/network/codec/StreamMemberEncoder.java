// Stand-in for net.minecraft.network.codec.StreamMemberEncoder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
