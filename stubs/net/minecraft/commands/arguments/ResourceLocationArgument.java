// Stand-in for net.minecraft.commands.arguments.ResourceLocationArgument of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands.arguments;

public class ResourceLocationArgument {
}
