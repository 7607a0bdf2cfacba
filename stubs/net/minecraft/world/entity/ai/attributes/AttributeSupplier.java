// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder {
    }
}
