// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
}
