// Stand-in for net.minecraft.client.gui.components.EditBox of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui.components;

public class EditBox {
}
