// Stand-in for net.minecraft.world.level.saveddata.maps.MapDecorationTypes of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;

public class MapDecorationTypes {
    public static final Holder<MapDecorationType> RED_X = Holder.direct(new MapDecorationType("red_x"));
}
