// Stand-in for net.minecraft.world.level.saveddata.maps.MapItemSavedData of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
}
