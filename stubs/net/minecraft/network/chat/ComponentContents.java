// Stand-in for net.minecraft.network.chat.ComponentContents of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** This piece's own text, without siblings. */
    String text();
}
