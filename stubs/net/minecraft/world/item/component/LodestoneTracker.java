// Stand-in for net.minecraft.world.item.component.LodestoneTracker of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.component;

import java.util.Optional;
import net.minecraft.core.GlobalPos;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
}
