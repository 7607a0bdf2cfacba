// Stand-in for net.minecraft.world.damagesource.DamageTypes of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD =
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", "out_of_world"));
}
