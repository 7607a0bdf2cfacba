// Stand-in for net.minecraft.ChatFormatting of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft;

public class ChatFormatting {
}
