// Stand-in for net.minecraft.commands.Commands of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands;

public class Commands {
}
