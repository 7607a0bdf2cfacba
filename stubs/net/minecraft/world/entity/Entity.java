// Stand-in for net.minecraft.world.entity.Entity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.EntityCapability;

public abstract class Entity {
    private static int nextId = 1;

    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    public double xo, yo, zo, xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public float fallDistance;
    public boolean noPhysics;
    private boolean onGround, invisible, invulnerable, shiftKeyDown, sprinting, swimming;
    private int remainingFireTicks;
    private int airSupply = 300;
    private RemovalReason removalReason;
    private Pose pose = Pose.STANDING;
    private CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    public SynchedEntityData getEntityData() { return entityData; }
    protected void readAdditionalSaveData(CompoundTag tag) {}
    protected void addAdditionalSaveData(CompoundTag tag) {}

    /**
     * Only copies the old position and rotation, counts tickCount and burns fire down. Minecraft's
     * tick also deals fire damage every second and checks water, lava and the void, and none of
     * that happens in this stub.
     */
    public void tick() {
        xo = xOld = x; yo = yOld = y; zo = zOld = z;
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public CompoundTag getPersistentData() { return persistentData; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : yRotO + (yRot - yRotO) * partial; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x; yo = yOld = y; zo = zOld = z;
        this.yRot = yRotO = yRot;
        this.xRot = xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    /** Moves by the given step; a downward step that ends inside a non-air block lands on top of it. */
    public void move(MoverType type, Vec3 step) {
        // Minecraft collides on all axes with block shapes and entities. Here only a downward step
        // meets blocks, and it lands on top of the whole block. Sideways and upward steps pass
        // through, and fallDistance is left unchanged.
        double ny = y + step.y;
        onGround = false;
        if (!noPhysics && step.y < 0 && !level.getBlockState(BlockPos.containing(x + step.x, ny, z + step.z)).isAir()) {
            ny = Math.floor(ny) + 1;
            onGround = true;
        }
        setPos(x + step.x, ny, z + step.z);
    }

    /** Another level gets a copy (same UUID) and this one is removed. */
    public Entity changeDimension(DimensionTransition to) {
        if (!(level instanceof ServerLevel) || isRemoved()) return null;
        Entity copy = type.create(to.newLevel());
        if (copy == null) return null;
        copy.load(saveWithoutId(new CompoundTag()));
        copy.moveTo(to.pos().x, to.pos().y, to.pos().z, to.yRot(), to.xRot());
        copy.setDeltaMovement(to.speed());
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        to.newLevel().addFreshEntity(copy);
        return copy;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void resetFallDistance() { fallDistance = 0; }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    /**
     * Every type's eyes sit at 0.85 of its height in any pose. That is Minecraft's default, but
     * types such as the player set their own (1.62 of 1.8 standing).
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    /**
     * Ignores the partial tick, where Minecraft blends the previous and current rotations by it.
     */
    public Vec3 getViewVector(float partial) { return Vec3.directionFromRotation(xRot, yRot); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    /** The first block hit along the look, up to the given distance. */
    public HitResult pick(double distance, float partial, boolean fluids) {
        Vec3 eye = getEyePosition();
        return level.clip(new ClipContext(eye, eye.add(getViewVector(partial).scale(distance)), ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 at) { return distanceToSqr(at.x, at.y, at.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { setRemoved(RemovalReason.DISCARDED); }
    /** A player's use of this entity with the item in that hand; most entities do nothing. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * One set shared by every entity in this stub; in Minecraft, damageSources() comes from the
     * entity's level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    public DamageSources damageSources() { return DAMAGE_SOURCES; }
    /** Landing after a fall; only living things take fall damage. */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }

    /** No stand-in entity hands out a capability. */
    public <T> T getCapability(EntityCapability<T, Void> capability) { return null; }
    public boolean isPushable() { return false; }
    /**
     * Riding is not considered here, while Minecraft also refuses to save a passenger.
     */
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean swimming) { this.swimming = swimming; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void clearFire() { remainingFireTicks = 0; }
    /** Struck by lightning: it catches fire (8 s). */
    public void thunderHit(ServerLevel level, LightningBolt bolt) { setRemainingFireTicks(160); }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { this.airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Pos, Motion and Rotation go in as compounds keyed x/y/z and yaw/pitch, whereas Minecraft
        // writes them as lists of numbers.
        CompoundTag pos = new CompoundTag();
        pos.putDouble("x", x); pos.putDouble("y", y); pos.putDouble("z", z);
        tag.put("Pos", pos);
        CompoundTag motion = new CompoundTag();
        motion.putDouble("x", deltaMovement.x); motion.putDouble("y", deltaMovement.y); motion.putDouble("z", deltaMovement.z);
        tag.put("Motion", motion);
        CompoundTag rotation = new CompoundTag();
        rotation.putFloat("yaw", yRot); rotation.putFloat("pitch", xRot);
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putInt("Air", airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Writes the type id and the rest; false when this entity is not to be saved. */
    public boolean saveAsPassenger(CompoundTag tag) {
        ResourceLocation key = EntityType.getKey(type);
        if (isRemoved() || !shouldBeSaved() || key == null) return false;
        tag.putString("id", key.toString());
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        if (tag.contains("Pos")) {
            CompoundTag pos = tag.getCompound("Pos");
            setPos(pos.getDouble("x"), pos.getDouble("y"), pos.getDouble("z"));
        }
        if (tag.contains("Motion")) {
            CompoundTag m = tag.getCompound("Motion");
            deltaMovement = new Vec3(m.getDouble("x"), m.getDouble("y"), m.getDouble("z"));
        }
        if (tag.contains("Rotation")) {
            CompoundTag r = tag.getCompound("Rotation");
            yRot = r.getFloat("yaw");
            xRot = r.getFloat("pitch");
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        if (tag.contains("Air")) airSupply = tag.getInt("Air");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
