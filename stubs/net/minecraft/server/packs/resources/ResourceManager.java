// Stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /** Every file under {@code <namespace>/<dir>/} whose id passes the filter; ids keep the dir in their path. */
    Map<ResourceLocation, Resource> listResources(String dir, Predicate<ResourceLocation> filter);
}
