// Stand-in for net.minecraft.advancements.Advancement of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.advancements;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display) {
}
