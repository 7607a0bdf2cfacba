// Stand-in for net.minecraft.commands.arguments.EntityArgument of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
