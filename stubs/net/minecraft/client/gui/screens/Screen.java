// Stand-in for net.minecraft.client.gui.screens.Screen of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
