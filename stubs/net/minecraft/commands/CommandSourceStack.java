// Stand-in for net.minecraft.commands.CommandSourceStack of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands;

public class CommandSourceStack {
}
