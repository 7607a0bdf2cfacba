package com.alvevo.vainglory.pandora;

import com.alvevo.vainglory.VaingloryMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Pandora herself — a scripted mob. Never saved with the world and never
 * despawns by distance. One-shot animations are server-triggered
 * ({@link #play}); the base loop that plays when nothing else does is synced
 * so every viewer agrees on it.
 */
public class PandoraEntity extends PathfinderMob implements GeoEntity {

    /**
     * Name of the base loop. "shoulder_rest" picks the shoulder loop; any other value falls back
     * to walk or idle.
     */
    private static final EntityDataAccessor<String> BASE =
            SynchedEntityData.defineId(PandoraEntity.class, EntityDataSerializers.STRING);
    /** The player she is currently performing for, or empty. */
    private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> VIEWER =
            SynchedEntityData.defineId(PandoraEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /** Whether she is holding the box. */
    private static final EntityDataAccessor<Boolean> HOLD_BOX =
            SynchedEntityData.defineId(PandoraEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The release handshake: every {@link #release} bumps the count, so the
     * controller learns a release arrived.
     */
    private static final EntityDataAccessor<Integer> RELEASES =
            SynchedEntityData.defineId(PandoraEntity.class, EntityDataSerializers.INT);
    /** Anims cleared to finish ("," separated). */
    private static final EntityDataAccessor<String> RELEASED =
            SynchedEntityData.defineId(PandoraEntity.class, EntityDataSerializers.STRING);
    /**
     * Local copy of the last RELEASES value this side's controller saw; a difference means a new
     * release arrived.
     */
    private int releasesSeen;

    /** One-shots a scene may trigger from the server. */
    public static final java.util.List<String> ONE_SHOTS = java.util.List.of(
            "appear", "offer_hand", "box_conjure", "narrate", "head_tilt",
            "death_slash", "death_impact", "death_arrow", "reappear",
            "reappear_shoulder", "touch_head", "vanish");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /** When set, a hit from her viewer is handed to the scene. */
    private boolean killable;
    /** Game time she was last placed or seen moving. */
    private long settledAt;

    public PandoraEntity(EntityType<? extends PandoraEntity> type, Level level) {
        super(type, level);
        // Kept from despawning and invulnerable until setKillable(true).
        setPersistenceRequired();
        setInvulnerable(true);
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22D)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /** Attribute registration. */
    public static void attributes(net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent event) {
        event.put(VaingloryMod.PANDORA.get(), createAttributes().build());
    }

    @Override
    protected void registerGoals() {
        // Her only goal; she turns to watch players within 16 blocks.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 16.0F, 1.0F));
    }

    /**
     * Defaults: idle base, no viewer, no box, no releases yet, and an empty release list.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BASE, "idle");
        builder.define(VIEWER, java.util.Optional.empty());
        builder.define(HOLD_BOX, false);
        builder.define(RELEASES, 0);
        builder.define(RELEASED, "");
    }

    /** @param viewer the player she performs for, or null to clear. */
    public void setViewer(net.minecraft.server.level.ServerPlayer viewer) {
        entityData.set(VIEWER, java.util.Optional.ofNullable(viewer == null ? null : viewer.getUUID()));
    }

    public java.util.Optional<java.util.UUID> viewer() {
        return entityData.get(VIEWER);
    }

    public void setBase(String base) {
        entityData.set(BASE, base);
    }

    public String base() {
        return entityData.get(BASE);
    }

    /** Fire-and-forget one-shot. Server decides; every client sees. */
    public void play(String anim) {
        // Only names in ONE_SHOTS are triggered, and only from the server; client calls do
        // nothing.
        if (!level().isClientSide && ONE_SHOTS.contains(anim)) {
            triggerAnim("main", anim);
        }
    }

    /**
     * Lets the named animations finish, and bumps the release counter so
     * every viewer's controller learns it through the synced data.
     */
    public void release(String... anims) {
        if (level().isClientSide)
            return;
        // Leading and trailing commas let contains() match whole names only. release("narrate",
        // "vanish") stores ",narrate,vanish,", which matches ",narrate," but not a longer name
        // ending in "narrate".
        entityData.set(RELEASED, "," + String.join(",", anims) + ",");
        // The counter is bumped even when the same names are released again, so the controller
        // still sees a change.
        entityData.set(RELEASES, entityData.get(RELEASES) + 1);
    }

    private boolean releasedNow(AnimationController<PandoraEntity> c) {
        software.bernie.geckolib.animation.AnimationProcessor.QueuedAnimation now =
                c.getCurrentAnimation();
        // With no current animation there is nothing to hold, so it counts as released.
        if (now == null)
            return true;
        // Full names look like "animation.pandora.death_slash"; the text after the last dot,
        // "death_slash", is what release() lists.
        String name = now.animation().name();
        return this.entityData.get(RELEASED)
                .contains("," + name.substring(name.lastIndexOf('.') + 1) + ",");
    }

    /** Sets the synced hold-box flag. */
    public void holdBox(boolean on) {
        entityData.set(HOLD_BOX, on);
    }

    public boolean holdingBox() {
        return entityData.get(HOLD_BOX);
    }

    public void setKillable(boolean on) {
        this.killable = on;
        // Invulnerability always mirrors killable; setting it here keeps the two from drifting
        // apart.
        setInvulnerable(!on);
    }

    /** Records the current game time as the settle time. */
    public void settle() {
        this.settledAt = level().getGameTime();
    }

    public long settledAt() {
        return settledAt;
    }

    public void place(net.minecraft.world.phys.Vec3 at, float yaw) {
        moveTo(at.x, at.y, at.z, yaw, 0.0F);
        setYHeadRot(yaw);
        setYBodyRot(yaw);
        settle();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Always returns false, so she never takes damage. A killable hit from her current viewer
        // is passed to the scene instead.
        if (level().isClientSide)
            return false;
        if (killable && source.getEntity() instanceof net.minecraft.server.level.ServerPlayer p
                && viewer().map(p.getUUID()::equals).orElse(false)) {
            PandoraScenes.struck(this, p, source);
        }
        return false;
    }

    // No cramming, no collision — she is neither pushed nor pushes.
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    /**
     * Never despawns by distance; discarding is left to the tick check.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Never written to disk, so the save hooks below store and read nothing.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            // 0.0025 is 0.05 squared: horizontal motion over 0.05 blocks per tick resets the
            // settle time.
            if (this.getDeltaMovement().horizontalDistanceSqr() > 0.0025D) settle();
            if (com.alvevo.vainglory.VaingloryConfig.get(
                    com.alvevo.vainglory.VaingloryConfig.ANTI_PEEK, false)) {
                PeekGuard.check(this);
            }
            // A Pandora no scene owns is discarded after 6000 ticks.
            if (tickCount > 6000 && !PandoraScenes.owns(this)) {
                // 6000 ticks is five minutes at 20 ticks per second.
                this.discard();
            }
        }
    }

    // ── Animation ──

    private static RawAnimation loop(String name) {
        // The "animation.pandora." prefix must stay in step with the names used by releasedNow()
        // and the triggerable registrations.
        return RawAnimation.begin().thenLoop("animation.pandora." + name);
    }

    private static final RawAnimation IDLE = loop("idle");
    private static final RawAnimation WALK = loop("walk");
    private static final RawAnimation SHOULDER = loop("shoulder_rest");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Five-tick transitions between animations.
        AnimationController<PandoraEntity> main = new AnimationController<>(this, "main", 5, state -> {
            int releases = this.entityData.get(RELEASES);
            // True only on the first evaluation after a bump, since releasesSeen is updated every
            // time.
            boolean released = releases != releasesSeen;
            releasesSeen = releases;
            if (state.getController().isPlayingTriggeredAnimation()) {
                // A triggered animation keeps playing until a new release
                // names it.
                return released && releasedNow(state.getController())
                        ? software.bernie.geckolib.animation.PlayState.STOP
                        : software.bernie.geckolib.animation.PlayState.CONTINUE;
            }
            String base = base();
            if (base.equals("shoulder_rest"))
                return state.setAndContinue(SHOULDER);
            if (state.isMoving())
                return state.setAndContinue(WALK);
            return state.setAndContinue(IDLE);
        });
        // Without this, the server-side triggerAnim("main", ...) calls would not reach this
        // controller.
        main.receiveTriggeredAnimations();
        // Most one-shots hold their last frame; these four play once and
        // return to the base loop.
        for (String a : ONE_SHOTS) {
            boolean hold = !a.equals("appear") && !a.equals("head_tilt")
                    && !a.equals("reappear") && !a.equals("touch_head");
            // Each key is the ONE_SHOTS name itself, so play() and release() refer to the same
            // names.
            main.triggerableAnim(a, hold
                    ? RawAnimation.begin().thenPlayAndHold("animation.pandora." + a)
                    : RawAnimation.begin().thenPlay("animation.pandora." + a));
        }
        controllers.add(main);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
