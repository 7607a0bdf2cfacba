// Stand-in for net.minecraft.world.entity.monster.Creeper of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_IS_IGNITED = SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_IGNITED, false);
    }

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { this.swellDir = dir; }
    public boolean isIgnited() { return entityData.get(DATA_IS_IGNITED); }
    /** Flint and steel used on it: lit for good, so each tick swells it on. */
    public void ignite() { entityData.set(DATA_IS_IGNITED, true); }
}
