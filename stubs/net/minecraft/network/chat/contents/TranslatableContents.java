// Stand-in for net.minecraft.network.chat.contents.TranslatableContents of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
