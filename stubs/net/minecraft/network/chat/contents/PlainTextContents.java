// Stand-in for net.minecraft.network.chat.contents.PlainTextContents of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");
}
