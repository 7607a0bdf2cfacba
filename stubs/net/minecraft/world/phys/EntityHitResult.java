// Stand-in for net.minecraft.world.phys.EntityHitResult of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    @Override public Type getType() { return Type.ENTITY; }
    public Entity getEntity() { return entity; }
}
