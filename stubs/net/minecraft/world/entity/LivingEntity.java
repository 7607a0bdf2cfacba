// Stand-in for net.minecraft.world.entity.LivingEntity of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private float health;
    /**
     * Max health is fixed at 20 in this stub, unlike Minecraft, where it comes from the MAX_HEALTH
     * attribute.
     */
    private float maxHealth = 20.0F;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private int arrowCount, stingerCount;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private LivingEntity lastHurtByMob;
    private BlockPos sleepingPos;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float attackAnim, oAttackAnim;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    public int hurtTime, hurtDuration, deathTime;
    public int invulnerableTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        // Expired effects are just dropped here, with no MobEffectEvent.Expired and no removal
        // callback as in NeoForge.
        effects.values().removeIf(e -> !e.tick());
        if (!useItem.isEmpty() && --useItemRemaining <= 0) completeUsingItem();
    }

    /** Starts eating what the hand holds (32 ticks, as food takes); LivingEntityUseItemEvent.Start is posted first. */
    public void startUsingItem(InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, getItemInHand(hand))).isCanceled()) return;
        useItem = getItemInHand(hand);
        // Every item takes 32 ticks in this stub, unlike Minecraft, which asks the item for its
        // use duration and posts a Tick event each tick.
        useItemRemaining = 32;
    }

    /** The food is eaten: one of the stack is used up, a player is fed, and LivingEntityUseItemEvent.Finish is posted. */
    protected void completeUsingItem() {
        ItemStack eaten = useItem.copyWithCount(1);
        useItem.shrink(1);
        if (this instanceof Player p && eaten.get(DataComponents.FOOD) != null) p.getFoodData().eat(eaten.get(DataComponents.FOOD));
        useItem = ItemStack.EMPTY;
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, eaten));
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return maxHealth; }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    /**
     * The host's damage path: LivingIncomingDamageEvent (may cancel or change the amount), LivingDamageEvent.Pre,
     * then the health; reaching 0 dies unless a totem saves it. Hits within 10 ticks of the last one are ignored.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any hit during the first 10 ticks of invulnerability is ignored here, unlike Minecraft,
        // which still applies the part of a larger hit above the last one.
        if (isInvulnerable() || !isAlive() || invulnerableTime > 10) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, incoming.getAmount())).getNewDamage();
        invulnerableTime = 20;
        hurtTime = hurtDuration = 10;
        if (source.getEntity() instanceof LivingEntity by) {
            lastHurtByMob = by;
            lastHurtByMobTimestamp = tickCount;
            by.lastHurtMobTimestamp = by.tickCount;
        }
        setHealth(health - damage);
        if (health <= 0 && !checkTotemDeathProtection()) die(source);
        return true;
    }

    /** A totem of undying in either hand: LivingUseTotemEvent (a cancel lets it die), then the totem is used up and health is 1. */
    private boolean checkTotemDeathProtection() {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack totem = getItemInHand(hand);
            if (!totem.is(Items.TOTEM_OF_UNDYING) || NeoForge.EVENT_BUS.post(new LivingUseTotemEvent(this)).isCanceled()) continue;
            totem.shrink(1);
            // Only health is restored in this stub; Minecraft also clears effects and grants
            // regeneration, absorption and fire resistance.
            setHealth(1.0F);
            return true;
        }
        return false;
    }

    /** Three blocks of fall are free; each block more costs one point (times the multiplier). */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // No LivingFallEvent is posted first here, unlike NeoForge, which lets handlers change or
        // cancel the fall.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    /** LivingDeathEvent (a cancel keeps it alive), then the drops in a LivingDropsEvent; non-players are removed. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack s : takeDrops()) if (!s.isEmpty()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), s));
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) drops.forEach(level()::addFreshEntity);
        // Removal is immediate in this stub, unlike Minecraft, which plays a 20-tick death
        // animation first.
        if (!(this instanceof Player)) setRemoved(RemovalReason.KILLED);
    }

    /** Empties what is worn and held and gives it back. */
    protected List<ItemStack> takeDrops() {
        List<ItemStack> out = new ArrayList<>(equipment.values());
        equipment.clear();
        return out;
    }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** Adds (or replaces) the effect, then posts MobEffectEvent.Added with whoever applied it (null: nobody). */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // An existing effect is replaced outright here, unlike Minecraft, which merges the new
        // instance into the old one and may refuse effects the entity cannot take.
        effects.put(effect.getEffect(), effect);
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect, source));
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public int getArrowCount() { return arrowCount; }
    public void setArrowCount(int count) { this.arrowCount = count; }
    public int getStingerCount() { return stingerCount; }
    public void setStingerCount(int count) { this.stingerCount = count; }

    public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos bed) {
        sleepingPos = bed;
        setPose(Pose.SLEEPING);
        setPos(bed.getX() + 0.5, bed.getY() + 0.6875, bed.getZ() + 0.5);
    }

    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }

    /** Nothing solid between the two pairs of eyes (and within 128 blocks). */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level() || distanceToSqr(other) > 128 * 128) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /** How visible this is to the looker, as a factor on its detection range: 1, scaled by LivingVisibilityEvent's handlers. */
    public double getVisibilityPercent(Entity looker) {
        return NeoForge.EVENT_BUS.post(new LivingEvent.LivingVisibilityEvent(this, looker, 1.0)).getVisibilityModifier();
    }

    public boolean isBaby() { return false; }
    public Brain<?> getBrain() { return brain; }

    protected void doPush(Entity entity) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putInt("DeathTime", deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
        deathTime = tag.getInt("DeathTime");
    }
}
