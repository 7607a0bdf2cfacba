// Stand-in for net.minecraft.network.chat.MutableComponent of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
