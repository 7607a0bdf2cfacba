// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount) {
}
