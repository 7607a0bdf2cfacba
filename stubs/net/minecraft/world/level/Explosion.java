// Stand-in for net.minecraft.world.level.Explosion of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;

public class Explosion {
    private final Entity source;

    public Explosion(Entity source) { this.source = source; }

    public Entity getDirectSourceEntity() { return source; }

    // Who set it off: the igniter of TNT, the living shooter of a projectile, or the living source itself.
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof PrimedTnt t) return t.getOwner();
        if (source instanceof LivingEntity l) return l;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity l) return l;
        return null;
    }
}
