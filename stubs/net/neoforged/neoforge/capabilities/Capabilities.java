// Stand-in for net.neoforged.neoforge.capabilities.Capabilities of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.items.IItemHandler;

public class Capabilities {
    public static class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>();
        public static final EntityCapability<IItemHandler, Void> ENTITY = new EntityCapability<>();
    }
}
