// Stand-in for net.minecraft.world.entity.Mob of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean persistenceRequired;
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {}

    public static AttributeSupplier.Builder createMobAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.7);
    }

    @Override
    public void tick() {
        super.tick();
        navigation.tick();
    }

    public PathNavigation getNavigation() { return navigation; }
    public LivingEntity getTarget() { return target; }
    /** A LivingChangeTargetEvent is posted first; a cancel keeps the old target. */
    public void setTarget(LivingEntity target) {
        if (!NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target)).isCanceled()) this.target = target;
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    /**
     * Persistence is folded in here, unlike Minecraft, where this returns true and persistence is
     * checked separately when despawning.
     */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return !persistenceRequired; }

    /** A mob just spawned into the world (by whatever made it, for the reason given): FinalizeSpawnEvent. */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData data) {
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(this, level, spawnType));
        return data;
    }

    /** Becomes a new mob of the type in its place (this one is removed); LivingConversionEvent.Post is posted. */
    public <T extends Mob> T convertTo(EntityType<T> type) {
        T outcome = type.create(level());
        // Only position and rotation are carried over in this stub; Minecraft also copies name, AI
        // flag, baby state and similar traits.
        outcome.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        level().addFreshEntity(outcome);
        discard();
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Post(this, outcome));
        return outcome;
    }

    public boolean hasRestriction() { return restrictRadius != -1.0F; }
    public BlockPos getRestrictCenter() { return restrictCenter; }
    public void clearRestriction() { restrictRadius = -1.0F; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
