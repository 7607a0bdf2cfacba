// Stand-in for net.minecraft.world.entity.EntityType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static class Builder<T extends Entity> {
    }
    public interface EntityFactory<T extends Entity> {
    }
}
