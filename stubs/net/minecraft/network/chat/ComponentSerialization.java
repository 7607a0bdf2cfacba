// Stand-in for net.minecraft.network.chat.ComponentSerialization of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    /** A component on the wire: its chat JSON as one string. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (b, c) -> b.writeUtf(Component.Serializer.toJson(c, RegistryAccess.EMPTY), 262144),
            b -> Component.Serializer.fromJson(b.readUtf(262144), RegistryAccess.EMPTY));
}
