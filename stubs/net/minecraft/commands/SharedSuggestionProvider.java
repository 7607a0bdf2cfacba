// Stand-in for net.minecraft.commands.SharedSuggestionProvider of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
