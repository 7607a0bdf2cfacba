// Stand-in for net.minecraft.world.entity.AreaEffectCloud of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public class AreaEffectCloud extends Entity implements TraceableEntity {
}
