// Stand-in for net.minecraft.world.level.portal.DimensionTransition of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = e -> {};

    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
