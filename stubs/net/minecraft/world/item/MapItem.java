// Stand-in for net.minecraft.world.item.MapItem of Minecraft (the game host), which no registry serves:
// the map's data rides on the stack itself instead of a numbered map in the level.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    private static final DataComponentType<MapItemSavedData> MAP_DATA = new DataComponentType<>("map_data");

    public MapItem(Properties properties) { super(properties); }

    /** A filled map centred on (x, z) at the given scale. */
    public static ItemStack create(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack s = new ItemStack(Items.FILLED_MAP);
        s.set(MAP_DATA, MapItemSavedData.createFresh(x, z, scale, trackingPosition, unlimitedTracking, level.dimension()));
        return s;
    }

    public static MapItemSavedData getSavedData(ItemStack stack, Level level) { return stack.get(MAP_DATA); }

    /** Drawing: nothing to do here. */
    public static void renderBiomePreviewMap(Level level, ItemStack stack) {}
}
