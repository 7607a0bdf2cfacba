// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** Drawing does nothing. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partial,
                                          PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
