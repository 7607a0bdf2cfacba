// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Asks whether the entity's name tag is drawn (RenderNameTagEvent); drawing, the tag too, does nothing but note the entity as drawn. */
    public void render(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        Minecraft.getInstance().getEntityRenderDispatcher().drawn.add(entity);
        NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity));
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
