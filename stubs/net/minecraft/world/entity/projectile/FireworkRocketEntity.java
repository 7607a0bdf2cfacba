// Stand-in for net.minecraft.world.entity.projectile.FireworkRocketEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        this.item = item.copy();
    }
}
