// Stand-in for com.alvevo.authcore.voxel.common.entity.BloodDecalEntity of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.voxel.common.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A blood decal left on a surface by a wound. It keeps no state of its own. */
public class BloodDecalEntity extends Entity {
    public BloodDecalEntity(EntityType<? extends BloodDecalEntity> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
