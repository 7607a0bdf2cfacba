// Stand-in for net.minecraft.world.level.saveddata.maps.MapDecorationType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.saveddata.maps;

public record MapDecorationType(String name) {
}
