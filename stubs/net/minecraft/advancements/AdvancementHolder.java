// Stand-in for net.minecraft.advancements.AdvancementHolder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
