// Stand-in for net.minecraft.world.entity.AreaEffectCloud of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity implements TraceableEntity {
    private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    @Override
    public LivingEntity getOwner() { return owner; }
}
