/*
 * A short-lived entity that marks a server player's position and records which player it stands
 * for, by UUID and by entity id, in synced data so clients can read both. setup must follow
 * construction to set owner, position and lifetime; without it the owner is empty, the owner id is
 * -1 and life stays at 80 ticks. Each tick the server counts its life down and discards it at
 * zero, while a simple gravity pulls it down until it lands. It is never written to disk.
 */
package com.alvevo.vainglory.pandora;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class VaingloryCorpse extends Entity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(VaingloryCorpse.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.defineId(VaingloryCorpse.class, EntityDataSerializers.INT);

    /**
     * Ticks left before the server discards it; setup overwrites this default.
     */
    private int life = 80;

    public VaingloryCorpse(EntityType<? extends VaingloryCorpse> type, Level level) {
        super(type, level);
        this.noPhysics = false;
    }

    public void setup(ServerPlayer owner, int ticks) {
        this.entityData.set(OWNER, Optional.of(owner.getUUID()));
        this.entityData.set(OWNER_ID, owner.getId());
        this.life = ticks;
        // Copies the owner's yaw but levels the pitch to 0.
        this.moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), 0F);
    }

    public Optional<UUID> owner() { return this.entityData.get(OWNER); }
    public int ownerId() { return this.entityData.get(OWNER_ID); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER, Optional.empty());
        builder.define(OWNER_ID, -1);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server counts down and discards, so a setup with 0 or fewer ticks removes the
        // corpse on its first tick (0 becomes -1).
        if (!this.level().isClientSide && --this.life <= 0) this.discard();
        if (!this.onGround()) {
            // Each airborne tick adds 0.04 downward, then keeps 98%: from rest this gives -0.0392,
            // then about -0.0776.
            this.setDeltaMovement(this.getDeltaMovement().add(0, -0.04, 0).scale(0.98));
        } else {
            this.setDeltaMovement(Vec3.ZERO);
        }
        this.move(MoverType.SELF, this.getDeltaMovement());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    /**
     * With saving off, the corpse does not survive an unload or restart.
     */
    @Override
    public boolean shouldBeSaved() { return false; }

    @Override
    public boolean isPickable() { return false; }
}
