// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {
}
