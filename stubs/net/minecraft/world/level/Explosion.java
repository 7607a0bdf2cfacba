// Stand-in for net.minecraft.world.level.Explosion of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Explosion {
    private final Entity source;
    private final Level level;
    private final Vec3 center;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Entity source) { this(source.level(), source, source.getX(), source.getY(), source.getZ(), 0); }

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    /**
     * Works out the blast: every block within the radius that is not air is to blow; ExplosionEvent.Detonate is posted with the
     * entities within twice the radius, then each one left in its list is hurt, the more the nearer.
     */
    public void explode() {
        BlockPos c = BlockPos.containing(center);
        int r = (int) Math.ceil(radius);
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r)))
            if (Vec3.atCenterOf(p).distanceTo(center) <= radius && !level.getBlockState(p).isAir()) toBlow.add(p.immutable());
        List<Entity> hit = new ArrayList<>(level.getEntities(source, new AABB(BlockPos.containing(center)).inflate(radius * 2)));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
        for (Entity e : hit) {
            double near = 1.0 - e.position().distanceTo(center) / (radius * 2);
            if (near > 0) e.hurt(e.damageSources().explosion(source, getIndirectSourceEntity()), (float) (near * radius * 4 + 1));
        }
    }

    /** The blast acts on the world: the blocks worked out by explode() become air. */
    public void finalizeExplosion(boolean particles) {
        for (BlockPos p : toBlow) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
    }

    public Entity getDirectSourceEntity() { return source; }

    // Who set it off: the igniter of TNT, the living shooter of a projectile, or the living source itself.
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof PrimedTnt t) return t.getOwner();
        if (source instanceof LivingEntity l) return l;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity l) return l;
        return null;
    }
}
