// Stand-in for net.minecraft.world.entity.TraceableEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity getOwner();
}
