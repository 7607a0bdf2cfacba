// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** The entities drawn, in order (the launcher's "!render" reads and clears it). */
    public final List<Entity> drawn = new ArrayList<>();

    /** Drawing does nothing but note the entity. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partial,
                                          PoseStack pose, MultiBufferSource buffers, int light) {
        drawn.add(entity);
    }
}
