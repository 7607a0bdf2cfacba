// Stand-in for net.minecraft.world.entity.item.PrimedTnt of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity implements TraceableEntity {
    private LivingEntity owner;
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    @Override
    public LivingEntity getOwner() { return owner; }

    /** The fuse burns down (80 ticks); then it is gone and explodes with power 4 on the server. */
    @Override
    public void tick() {
        super.tick();
        if (--fuse > 0 || level().isClientSide()) return;
        discard();
        Explosion blast = new Explosion(level(), this, getX(), getY() + 0.0625, getZ(), 4.0F);
        blast.explode();
        blast.finalizeExplosion(true);
    }
}
