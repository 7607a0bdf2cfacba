// Stand-in for net.minecraft.network.chat.ComponentSerialization of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat;

public class ComponentSerialization {
}
