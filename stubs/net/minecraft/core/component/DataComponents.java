// Stand-in for net.minecraft.core.component.DataComponents of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core.component;

public class DataComponents {
}
