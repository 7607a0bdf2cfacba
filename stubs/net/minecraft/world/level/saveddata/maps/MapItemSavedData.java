// Stand-in for net.minecraft.world.level.saveddata.maps.MapItemSavedData of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.saveddata.maps;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final int centerX, centerZ;
    public final byte scale;
    public final boolean trackingPosition, unlimitedTracking;
    public final ResourceKey<Level> dimension;
    public final Map<String, Decoration> decorations = new LinkedHashMap<>();

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean unlimitedTracking,
                             ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.dimension = dimension;
    }

    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition,
                                               boolean unlimitedTracking, ResourceKey<Level> dimension) {
        // This stub only floors x and z, while Minecraft snaps the centre to the map grid for the
        // scale.
        return new MapItemSavedData((int) Math.floor(x), (int) Math.floor(z), scale, trackingPosition, unlimitedTracking, dimension);
    }

    // Marks a spot on the map the stack carries.
    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String id, Holder<MapDecorationType> type) {
        MapItemSavedData data = MapItem.getSavedData(stack, null);
        // The mark goes into the saved data and is skipped when there is none, while Minecraft
        // records it on the stack's map decorations instead.
        if (data != null) data.decorations.put(id, new Decoration(type, pos));
    }

    public record Decoration(Holder<MapDecorationType> type, BlockPos pos) {
    }
}
