// Stand-in for net.minecraft.client.gui.GuiGraphics of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui;

public class GuiGraphics {
}
