/*
 * Records the harm and changes each acting entity causes, and reverses them within a configurable
 * time window. Handlers and outside hooks file entries into a Book per actor UUID; deeds with no
 * entity behind them go under WORLD. Items are followed as they move: a tracked drop becomes a
 * debt when picked up and a Stored entry when put away. It becomes a new debt when crafted,
 * smelted or traded, and a drop again when tossed. Pushes and pops on ACTING and USING must pair
 * around an action. undoSince and undoBlastsNear gather matching entries from all books for
 * giveBack to reverse, and onTick prunes old ones.
 */
package com.alvevo.vainglory;

import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelDamageState;
import com.alvevo.authcore.voxel.common.entity.BloodDecalEntity;
import com.alvevo.authcore.voxel.common.entity.DetachedBodyPartEntity;
import com.alvevo.vainglory.mixin.CompoundContainerAccessor;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Handlers are static and registered on the event bus for the mod id reauthvainglory. All state
 * sits in static fields shared by every handler, the public hooks and the undo methods, across all
 * levels and players.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class Deeds {
   // Bounded logs: a long session can't grow one without limit.
   private static final int HURT_CAP = 128, ATE_CAP = 32,
         BLOCK_CAP = 20000, KILL_CAP = 32, MEAL_WINDOW = 20 * 30;

   /**
    * One hit charged to an actor. It holds the damage after other listeners adjusted it, the
    * durability each worn slot lost in this hit, and where it happened. It also holds the victim's
    * voxel state from before the hit, kept only for the first hit per victim in a book. blast
    * marks explosion damage so undoBlastsNear can select it.
    */
   private record Hurt(UUID victim, float amount, long at, Map<EquipmentSlot, Integer> worn, CompoundTag voxel,
         ResourceKey<Level> dim, Vec3 pos, boolean blast) {}
   /**
    * A meal to roll back: food level and saturation from before eating, and the item to hand back.
    * An empty stack means nothing is handed back, as when the meal was an owed item whose debt is
    * settled elsewhere.
    */
   private record Ate(UUID victim, ItemStack stack, int food, float saturation, long at, ResourceKey<Level> dim,
         Vec3 pos, boolean blast) {}
   /**
    * Key of a block change: the dimension plus the position packed with BlockPos.asLong, so two
    * spots are equal exactly when both match.
    */
   private record Spot(ResourceKey<Level> dim, long pos) {
      /**
       * The middle of the block, used to test a change against an Area.
       */
      Vec3 center() { return Vec3.atCenterOf(BlockPos.of(pos)); }
   }
   /**
    * before and tag (the block entity data) come from the first change at a spot and never change.
    * after and last are overwritten by each later change there, so one entry spans the whole run.
    * Undo selects by at, while pruning goes by last.
    */
   private static final class Change {
      final BlockState before;
      final CompoundTag tag;
      final long at;
      final boolean blast;
      BlockState after;
      long last;
      Change(BlockState before, CompoundTag tag, BlockState after, long at, boolean blast) {
         this.before = before;
         this.tag = tag;
         this.after = after;
         this.at = at;
         last = at;
         this.blast = blast;
      }
   }
   /**
    * An item entity caught in an explosion. stack is copied before the blast, and undo spawns a
    * fresh item entity with it at pos.
    */
   private record Gone(ResourceKey<Level> dim, Vec3 pos, ItemStack stack, long at, boolean blast) {}
   /**
    * An item entity a deed spawned, keyed by entity UUID in Book.items. count is how many of its
    * items are still charged to the actor. Merges, pickups and hoppers move that count elsewhere,
    * and the entry is removed once it reaches zero.
    */
   private static final class Drop {
      final ResourceKey<Level> dim;
      final Vec3 pos;
      final long at;
      final boolean blast;
      int count;
      Drop(ResourceKey<Level> dim, Vec3 pos, long at, boolean blast, int count) {
         this.dim = dim;
         this.pos = pos;
         this.at = at;
         this.blast = blast;
         this.count = count;
      }
   }
   // An item a player holds on behalf of someone else's deed.
   private static final class Picked {
      final UUID player;
      /**
       * A count-one copy used only as the kind to match with isSameItemSameComponents; the
       * quantity lives in owed.
       */
      final ItemStack stack;
      final ResourceKey<Level> dim;
      final Vec3 pos;
      final long at;
      final boolean blast;
      /**
       * How many of stack the player still holds for the actor. It falls as the items are
       * consumed, eaten, stored, crafted, traded or tossed, and undo takes back only what is left.
       */
      int owed;
      /**
       * The player's own items spent next to owed ones in a craft or trade; undo hands them back.
       */
      final List<ItemStack> refund = new ArrayList<>();
      Picked(UUID player, ItemStack stack, int owed, ResourceKey<Level> dim, Vec3 pos, long at, boolean blast) {
         this.player = player;
         this.stack = stack;
         this.owed = owed;
         this.dim = dim;
         this.pos = pos;
         this.at = at;
         this.blast = blast;
      }
   }
   /**
    * What owed() finds: the owing actor, their book and the debt itself. Callers lower debt.owed
    * in place and file follow-up entries in the same book.
    */
   private record Owed(UUID actor, Book book, Picked debt) {}
   /**
    * One item use on the USING stack. before is the stack's count at the start, so used() can tell
    * how many were consumed. touched gathers the block changes made meanwhile, and targetBefore is
    * a save of the target taken only for owed stacks.
    */
   private record Use(UUID player, Book book, Picked debt, ItemStack stack, int before, List<Touch> touched,
         Entity target, CompoundTag targetBefore) {}
   /**
    * An entity given owed items, with its saved data from before; undo loads that data back while
    * keeping the entity's current position.
    */
   private record Fed(UUID entity, CompoundTag before, ResourceKey<Level> dim, Vec3 pos, long at, boolean blast) {}
   /**
    * A child born to a Fed parent; undo discards it along with fresh experience orbs nearby.
    */
   private record Spawned(UUID entity, ResourceKey<Level> dim, Vec3 pos, long at, boolean blast) {}
   /**
    * A block change recorded during an owed use. created is the new Change if the spot had none;
    * otherwise prevAfter and prevLast are the values that change overwrote, so used() can put them
    * back.
    */
   private record Touch(Book book, Spot spot, Change created, BlockState prevAfter, long prevLast) {}
   // A block (dim + pos), an entity, a player's ender chest, or the area around a spot.
   private record Where(ResourceKey<Level> dim, long pos, UUID entity, UUID ender, boolean near) {}
   /**
    * Items a deed put into a place; count is how many undo still takes from where. dim, pos, at
    * and blast are copied from the originating deed, so area and window tests use where and when
    * the chain began, not the container's position.
    */
   private static final class Stored {
      final Where where;
      final ItemStack stack;
      final ResourceKey<Level> dim;
      final Vec3 pos;
      final long at;
      final boolean blast;
      int count;
      Stored(Where where, ItemStack stack, int count, ResourceKey<Level> dim, Vec3 pos, long at, boolean blast) {
         this.where = where;
         this.stack = stack;
         this.count = count;
         this.dim = dim;
         this.pos = pos;
         this.at = at;
         this.blast = blast;
      }
   }
   /**
    * The last actor to change a block at a position. Entries older than TAINT_TICKS are ignored
    * and later pruned.
    */
   private record Taint(UUID actor, long at, boolean blast) {}
   /**
    * An actor resolved for a deed: whose book it goes in and whether it came from an explosion.
    */
   private record Actor(UUID id, boolean blast) {}

   // Everything one actor did within the undo window.
   private static final class Book {
      /**
       * Each deque is bounded by the cap passed to add, so the oldest entry of a kind drops first.
       */
      final Deque<Hurt> hurts = new ArrayDeque<>();
      final Deque<Ate> ate = new ArrayDeque<>();
      /**
       * Insertion order lets onBlock evict the oldest spot when BLOCK_CAP is passed. A later
       * change to a known spot updates its entry without moving it.
       */
      final LinkedHashMap<Spot, Change> blocks = new LinkedHashMap<>();
      final Deque<Killed> kills = new ArrayDeque<>();
      final Deque<Applied> applied = new ArrayDeque<>();
      final Deque<Gone> gone = new ArrayDeque<>();
      /**
       * Keyed by item entity UUID, so merges, pickups, hoppers and removals can find the entry
       * directly.
       */
      final Map<UUID, Drop> items = new HashMap<>();
      final Deque<Picked> picked = new ArrayDeque<>();
      final Deque<Stored> stored = new ArrayDeque<>();
      final Deque<Fed> fed = new ArrayDeque<>();
      final Deque<Spawned> spawned = new ArrayDeque<>();
      /**
       * onTick and giveBack remove a book from BOOKS once this holds, so a later deed starts a
       * fresh one.
       */
      boolean empty() {
         return hurts.isEmpty() && ate.isEmpty() && blocks.isEmpty() && kills.isEmpty() && applied.isEmpty()
               && gone.isEmpty() && items.isEmpty() && picked.isEmpty() && stored.isEmpty() && fed.isEmpty()
               && spawned.isEmpty();
      }
   }
   /**
    * One book per actor UUID, created on first use by book().
    */
   private static final Map<UUID, Book> BOOKS = new HashMap<>();

   private Deeds() {}

   /**
    * Recording paths such as onBlock, onDamage and onClose check this. Undo does not, so entries
    * already recorded can still be undone after recording is turned off.
    */
   private static boolean on() {
      return VaingloryConfig.get(VaingloryConfig.DEEDS_ENABLED, true);
   }
   /**
    * Appends, then drops the oldest entry once the deque exceeds cap; e.g. with cap 32 the 33rd
    * meal evicts the first.
    */
   private static <T> void add(Deque<T> d, T value, int cap) {
      d.addLast(value);
      if (d.size() > cap) d.removeFirst();
   }

   /**
    * Explosion damage counts as a deed even when no entity caused it.
    */
   private static boolean blast(DamageSource s) { return s.is(DamageTypeTags.IS_EXPLOSION); }
   /**
    * Pushes the object current() reads, an Explosion or an Entity. Each call must be followed by
    * done(), which pops the top; anything left over is cleared at the next tick start.
    */
   public static void acting(Object who) { ACTING.push(who); }
   public static void done() { ACTING.poll(); }
   /**
    * A use with neither a clicked block nor a target.
    */
   public static void using(ServerPlayer p, ItemStack stack) {
      using(p, stack, null, null);
   }
   /**
    * Starts an item use. If the player owes this stack, the owing actor is pushed so block changes
    * land in their book, with blast taken from the debt; otherwise the player is pushed. used()
    * must follow.
    */
   public static void using(ServerPlayer p, ItemStack stack, BlockPos block, Entity entity) {
      // With recording off, the player always acts for themselves.
      Owed o = on() ? owed(p.getUUID(), stack) : null;
      ACTING.push(o == null ? (Object) p : new Actor(o.actor(), o.debt().blast));
      // Snapshot of the target, so using an owed item on it can be reverted.
      CompoundTag before = o != null && entity != null ? entity.saveWithoutId(new CompoundTag()) : null;
      // before holds the count at the start; used() later compares it with the same stack object's
      // count.
      USING.push(new Use(p.getUUID(), o == null ? null : o.book(), o == null ? null : o.debt(), stack,
         stack.getCount(), new ArrayList<>(), entity, before));
      if (block != null) LAST_CLICK.put(p.getUUID(), new Where(p.level().dimension(), block.asLong(), null, null, false));
      // Runs after the block line, so when both are given the entity is the remembered click.
      if (entity != null) LAST_CLICK.put(p.getUUID(), new Where(entity.level().dimension(), 0, entity.getUUID(), null, false));
   }
   /**
    * Pushes two uses, offhand first, so the main-hand use is innermost; interacted() must pop
    * both.
    */
   public static void interacting(ServerPlayer p, Entity entity) {
      using(p, p.getOffhandItem(), null, entity);
      using(p, p.getMainHandItem(), null, entity);
   }
   public static void interacted() { used(); used(); }
   /**
    * Ends the innermost use and pops its actor. Only owed uses need more. If the stack shrank, the
    * debt moves onto the target; if not, the block changes made under the borrowed actor are
    * handed back to the player.
    */
   public static void used() {
      ACTING.poll();
      Use u = USING.poll();
      if (u != null && u.debt() != null) {
         // E.g. 5 held at the start and 3 now is 2 consumed. With 1 owed, only 1 moves to the
         // target and the other was the player's own.
         int consumed = u.before() - u.stack().getCount();
         if (consumed > 0) {
            // The owed item was used up: its debt moves onto the target.
            int k = Math.min(u.debt().owed, consumed);
            u.debt().owed -= k;
            if (u.target() != null && k > 0) {
               // The target entity becomes where the items went, so undo takes them back from it.
               add(u.book().stored, new Stored(new Where(u.target().level().dimension(), 0,
                     u.target().getUUID(), null, false), u.debt().stack, k, u.debt().dim,
                     u.debt().pos, u.debt().at, u.debt().blast), 512);
               // Only the first snapshot per entity in this book is kept, so undo restores its
               // state from before the first owed use.
               if (u.targetBefore() != null && u.book().fed.stream()
                     .noneMatch(f -> f.entity().equals(u.target().getUUID())))
                  add(u.book().fed, new Fed(u.target().getUUID(), u.targetBefore(),
                        u.debt().dim, u.debt().pos, u.debt().at, u.debt().blast), 64);
            }
            // Block changes made while consuming stay with the actor.
            return;
         }
         // Nothing was consumed: the blocks this use changed are the player's
         // own, not the original actor's.
         for (Touch t : u.touched()) {
            // The spot was new to the actor's book: its change moves to the player's book, unless
            // the player already has one there.
            if (t.created() != null) {
               t.book().blocks.remove(t.spot());
               book(u.player()).blocks.putIfAbsent(t.spot(), t.created());
            } else {
               // The spot already belonged to the actor: only this use's update to after and last
               // is rolled back.
               Change c = t.book().blocks.get(t.spot());
               if (c != null) { c.after = t.prevAfter(); c.last = t.prevLast(); }
            }
         }
      }
   }
   /**
    * While set, onItemGone records nothing; onTickStart resets it.
    */
   private static boolean quiet;
   public static void quiet(boolean on) { quiet = on; }
   /**
    * Stack of acting objects, innermost on top. acting and using push, done and used poll, and
    * onTickStart clears it.
    */
   private static final Deque<Object> ACTING = new ArrayDeque<>();
   /**
    * True for the whole of an undo, so the block changes, spawns and removals the undo itself
    * makes are not filed as new deeds.
    */
   private static boolean undoing;

   // Who last hurt each entity; meals eaten shortly after are charged to them.
   private record Last(UUID actor, long at) {}
   /**
    * An effect one entity gave to another; undo removes it from the victim if it is still present.
    */
   private record Applied(UUID victim, Holder<MobEffect> effect, long at) {}
   // Enough to bring the mob back and to remove its drops.
   private record Killed(ResourceKey<Level> dim, Vec3 pos, CompoundTag tag, List<UUID> drops, long at, boolean blast) {}
   /**
    * Keeps only the latest attacker per victim. Entries older than MEAL_WINDOW (600 ticks, 30
    * seconds) are pruned in onTick.
    */
   private static final Map<UUID, Last> LAST_HURT_BY = new HashMap<>();
   // Durability of each worn item before the hit, per victim.
   private static final Map<UUID, Map<EquipmentSlot, Integer>> WORN_BEFORE = new HashMap<>();
   /**
    * Voxel state of players before a hit, taken in onHurt and removed in onDamage or on
    * cancellation.
    */
   private static final Map<UUID, CompoundTag> VOXEL_BEFORE = new HashMap<>();

   /**
    * Runs first so durability is read before the hit is applied, and onDamage compares against
    * this snapshot. Only hits with a causing entity or an explosion are snapshotted, matching
    * onDamage's filter.
    */
   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void onHurt(LivingIncomingDamageEvent e) {
      LivingEntity v = e.getEntity();
      if (v.level().isClientSide || !on() || e.getSource().getEntity() == null && !blast(e.getSource())) return;
      Map<EquipmentSlot, Integer> worn = new EnumMap<>(EquipmentSlot.class);
      for (EquipmentSlot s : EquipmentSlot.values()) {
         ItemStack st = v.getItemBySlot(s);
         // Only damageable items have durability to restore.
         if (st.isDamageableItem()) worn.put(s, st.getDamageValue());
      }
      WORN_BEFORE.put(v.getUUID(), worn);
      // The voxel damage of players before the hit.
      if (v instanceof ServerPlayer)
         VOXEL_BEFORE.put(v.getUUID(), VoxelDamageManager.serverState(v.getUUID()).save());
   }
   /**
    * Runs last and also sees cancelled events. A cancelled hit deals no damage, so its snapshots
    * are dropped here instead of waiting for onDamage.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
   public static void onHurtCancelled(LivingIncomingDamageEvent e) {
      if (!e.isCanceled()) return;
      WORN_BEFORE.remove(e.getEntity().getUUID());
      VOXEL_BEFORE.remove(e.getEntity().getUUID());
   }

   /**
    * Runs last so getNewDamage is the damage after other listeners changed it. Snapshots are
    * removed before the early return, so none outlives its hit. Loss per slot is the current
    * damage value minus the snapshot; e.g. a helmet at 10 before and 13 now lost 3.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onDamage(LivingDamageEvent.Pre e) {
      LivingEntity v = e.getEntity();
      Map<EquipmentSlot, Integer> before = WORN_BEFORE.remove(v.getUUID());
      CompoundTag voxel = VOXEL_BEFORE.remove(v.getUUID());
      Entity actor = e.getSource().getEntity();
      boolean blast = blast(e.getSource());
      // Self-inflicted hits, hits with no cause other than a blast, and hits reduced to nothing
      // are not deeds.
      if (v.level().isClientSide || !on() || actor == v
            || (actor == null && !blast) || e.getNewDamage() <= 0) return;
      long now = v.level().getGameTime();
      Map<EquipmentSlot, Integer> lost = new EnumMap<>(EquipmentSlot.class);
      if (before != null) for (Map.Entry<EquipmentSlot, Integer> en : before.entrySet()) {
         ItemStack st = v.getItemBySlot(en.getKey());
         if (st.isDamageableItem() && st.getDamageValue() > en.getValue())
            lost.put(en.getKey(), st.getDamageValue() - en.getValue());
      }
      // Blasts with no entity behind them go to the WORLD book.
      Book book = book(actor == null ? WORLD : actor.getUUID());
      // Only the earliest voxel snapshot per victim is kept, so undo restores
      // the body as it was before the first hit.
      if (voxel != null && book.hurts.stream().anyMatch(h -> h.victim().equals(v.getUUID()) && h.voxel() != null))
         voxel = null;
      // Capped at HURT_CAP; undo heals the summed amounts per victim.
      add(book.hurts, new Hurt(v.getUUID(), e.getNewDamage(), now, lost, voxel,
         v.level().dimension(), v.position(), blast), HURT_CAP);
      // Blasts with no entity leave no attacker for meals to be charged to.
      if (actor != null) LAST_HURT_BY.put(v.getUUID(), new Last(actor.getUUID(), now));
   }

   // A killed mob is recorded so undo can bring it back alive.
   @SubscribeEvent
   public static void onDeath(LivingDeathEvent e) {
      // The kill goes to the causing entity, or to WORLD for an explosion with no entity; an
      // entity killing itself is skipped.
      Entity actor = e.getSource().getEntity();
      boolean blast = blast(e.getSource());
      if (e.getEntity().level().isClientSide || !on()
            || actor == e.getEntity() || actor == null && !blast) return;
      LivingEntity dead = e.getEntity();
      // Players are not brought back.
      if (dead instanceof ServerPlayer) return;
      // Saved with the entity id and its UUID, which onDrops and undo use to match the dead
      // entity.
      CompoundTag tag = new CompoundTag();
      // An entity that won't save can't be rebuilt, so its death isn't recorded.
      if (!dead.saveAsPassenger(tag)) return;
      // Capped at KILL_CAP; each Killed starts with an empty drop list that onDrops fills.
      add(book(actor == null ? WORLD : actor.getUUID()).kills,
         new Killed(dead.level().dimension(), dead.position(), tag, new ArrayList<>(),
            dead.level().getGameTime(), blast), KILL_CAP);
   }
   // The drops of the last recorded kill, removed again if it is undone.
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onDrops(LivingDropsEvent e) {
      // Uses the same filter as onDeath, which runs before the drops for that death.
      Entity actor = e.getSource().getEntity();
      if (e.getEntity().level().isClientSide || !on() || actor == null && !blast(e.getSource())) return;
      Book b = BOOKS.get(actor == null ? WORLD : actor.getUUID());
      if (b == null || b.kills.isEmpty()) return;
      // Only the newest kill is checked, so drops are linked only if this death is the last one
      // the actor's book recorded.
      Killed k = b.kills.peekLast();
      if (!k.tag().getUUID("UUID").equals(e.getEntity().getUUID())) return;
      // Item entity UUIDs, so undo can discard them when the mob returns.
      for (ItemEntity i : e.getDrops()) k.drops().add(i.getUUID());
   }

   /**
    * Effects with no source entity and self-applied effects are not recorded; the book used is the
    * source's.
    */
   @SubscribeEvent
   public static void onEffect(MobEffectEvent.Added e) {
      Entity by = e.getEffectSource();
      if (e.getEntity().level().isClientSide || !on() || by == null || by == e.getEntity()) return;
      add(book(by.getUUID()).applied, new Applied(e.getEntity().getUUID(),
         e.getEffectInstance().getEffect(), e.getEntity().level().getGameTime()), 64);
   }

   // Food level and saturation before a meal, per player.
   private static final Map<UUID, float[]> FED_BEFORE = new HashMap<>();
   /**
    * No on() check here, since onMealEnd checks it and onTick clears any snapshot left behind.
    * Only food items are snapshotted.
    */
   @SubscribeEvent
   public static void onMealStart(LivingEntityUseItemEvent.Start e) {
      if (e.getEntity() instanceof ServerPlayer p && e.getItem().has(DataComponents.FOOD))
         FED_BEFORE.put(p.getUUID(), new float[] { p.getFoodData().getFoodLevel(),
            p.getFoodData().getSaturationLevel() });
   }
   /**
    * Charges a finished meal in two independent ways: against an owed item's debt, and against
    * whoever hurt the player recently. Both Ate entries restore the food and saturation read at
    * the start.
    */
   @SubscribeEvent
   public static void onMealEnd(LivingEntityUseItemEvent.Finish e) {
      if (!(e.getEntity() instanceof ServerPlayer p)
            || !on() || !e.getItem().has(DataComponents.FOOD)) return;
      float[] fed = FED_BEFORE.remove(p.getUUID());
      // E.g. hit at tick 1000: a meal finishing at 1500, 500 ticks later, is within MEAL_WINDOW
      // and charged; one finishing at 1700 is not.
      Last last = LAST_HURT_BY.get(p.getUUID());
      long now = p.level().getGameTime();
      // A meal of an owed item is charged to the actor that owes it.
      Owed o = owed(p.getUUID(), e.getItem());
      // One item is taken off the debt even without a snapshot. The owing actor's entry hands
      // nothing back and only resets hunger, filed at the debt's origin.
      if (o != null) { o.debt().owed--; if (fed != null) add(o.book().ate, new Ate(p.getUUID(), ItemStack.EMPTY,
            (int) fed[0], fed[1], now, o.debt().dim, o.debt().pos, o.debt().blast), ATE_CAP); }
      // A meal shortly after being hurt is charged to the attacker.
      if (fed == null || (last == null || now - last.at() > MEAL_WINDOW)) return;
      // An owed meal is already charged to its debt, so the attacker's entry hands nothing back;
      // otherwise one of the eaten item is returned.
      ItemStack one = o != null ? ItemStack.EMPTY : e.getItem().copy();
      one.setCount(1);
      // Filed at the player's position and never as a blast, so only an actor undo selects it.
      add(book(last.actor()).ate, new Ate(p.getUUID(), one, (int) fed[0],
         fed[1], now, p.level().dimension(), p.position(), false), ATE_CAP);
   }

   // Items destroyed by a blast are recorded so undo can respawn them.
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onExplosion(ExplosionEvent.Detonate e) {
      // Runs last so the affected list is final. Only item entities in it are recorded, their
      // stacks copied before the blast destroys them.
      if (!(e.getLevel() instanceof ServerLevel level) || !on()) return;
      Explosion ex = e.getExplosion();
      // The indirect source is charged in preference to the direct one; with neither, the deed
      // goes to WORLD.
      Entity by = ex.getIndirectSourceEntity() == null
         ? ex.getDirectSourceEntity() : ex.getIndirectSourceEntity();
      Book book = book(by == null ? WORLD : by.getUUID());
      for (Entity n : e.getAffectedEntities())
         if (n instanceof ItemEntity i) add(book.gone,
            new Gone(level.dimension(), i.position(), i.getItem().copy(),
               level.getGameTime(), true), 256);
   }

   // The book of deeds that have no entity behind them.
   private static final UUID WORLD = new UUID(0, 0);
   // Who last changed each block, so changes right next to it are charged to them.
   private static final int TAINT_TICKS = 20 * 10;
   /**
    * Per dimension, maps a packed block position to the latest Taint there. onTick drops entries
    * older than TAINT_TICKS (200 ticks, 10 seconds).
    */
   private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<Taint>> RECENT = new HashMap<>();
   // Item uses in progress, innermost first.
   private static final Deque<Use> USING = new ArrayDeque<>();
   // The block or entity each player last used, for screens whose containers
   // can't be located.
   private static final Map<UUID, Where> LAST_CLICK = new HashMap<>();
   // Death drops of players that carry no debt; skipped when they spawn.
   private static final Set<UUID> OWN = new HashSet<>();

   // The innermost actor: a borrowed actor, the source of an explosion, or
   // the owner of an entity.
   private static Actor current() {
      // Only the top of ACTING counts; anything deeper is not consulted.
      Object top = ACTING.peek();
      // Pushed by using() for an owed item.
      if (top instanceof Actor a) return a;
      // Only the indirect source counts here; with none, the change goes to WORLD, marked as a
      // blast.
      if (top instanceof Explosion x) {
         Entity by = x.getIndirectSourceEntity();
         return new Actor(by == null ? WORLD : by.getUUID(), true);
      }
      // A traceable entity such as a projectile acts for its owner and a living one acts for
      // itself. Anything else yields null, leaving the change to neighbour tainting.
      if (top instanceof Entity e) {
         Entity by = e instanceof TraceableEntity t ? t.getOwner() : null;
         if (by == null && e instanceof LivingEntity) by = e;
         return by == null ? null : new Actor(by.getUUID(), false);
      }
      // With nothing pushed, callers look for a nearby taint instead.
      return null;
   }
   /**
    * Expects to run while the chunk still holds the old state, since it reads that state to
    * compare. Files the change in the actor's book and marks the position in RECENT, so changes
    * that follow next to it can be charged to the same actor.
    */
   public static void onBlock(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState now) {
      // Undo's own changes, changes off the server thread and changes with recording off are
      // ignored.
      if (undoing || !level.getServer().isSameThread() || !on()) return;
      BlockState old = chunk.getBlockState(pos);
      // Block states are shared instances, so identity means nothing changed.
      if (old == now) return;
      long t = level.getGameTime();
      long key = pos.asLong();
      Long2ObjectOpenHashMap<Taint> recent = RECENT.get(level.dimension());
      Actor a = current();
      if (a == null) {
         // A block changing by itself is charged to whoever recently changed
         // a block next to it.
         Taint near = recent == null || recent.isEmpty() ? null
            : taintNear(recent, pos, now.getBlock() instanceof BaseFireBlock, t);
         // An unattributed change with no fresh taint nearby is not a deed.
         if (near == null) return;
         a = new Actor(near.actor(), near.blast());
      }
      Book b = book(a.id());
      Spot spot = new Spot(level.dimension(), key);
      Change c = b.blocks.get(spot);
      // Only owed uses push an Actor, so only their changes are tracked for used() to hand back.
      Use borrowed = ACTING.peek() instanceof Actor ? USING.peek() : null;
      if (c == null) {
         // CHECK reads an existing block entity without creating one. Its full data is saved so
         // undo can reload contents such as a container's items.
         BlockEntity be = old.hasBlockEntity() ? chunk.getBlockEntity(pos,
               LevelChunk.EntityCreationType.CHECK) : null;
         Change made = new Change(old, be == null ? null
            : be.saveWithFullMetadata(level.registryAccess()), now, t, a.blast());
         b.blocks.put(spot, made);
         if (borrowed != null) borrowed.touched().add(new Touch(b, spot, made, null, 0));
         // Bounded: the oldest change is dropped.
         if (b.blocks.size() > BLOCK_CAP)
            b.blocks.remove(b.blocks.keySet().iterator().next());
      } else {
         // Records the values this use is about to overwrite.
         if (borrowed != null) borrowed.touched().add(new Touch(b, spot, null, c.after, c.last));
         c.after = now;
         c.last = t;
      }
      if (recent == null) RECENT.put(level.dimension(), recent = new Long2ObjectOpenHashMap<>());
      // Refreshed on every recorded change, including ones charged through a neighbour, so
      // spreading changes stay with the first actor. E.g. fire lit by A at tick 100 that spreads
      // at tick 250 is still A's, and its taint now dates from 250.
      recent.put(key, new Taint(a.id(), t, a.blast()));
   }

   /**
    * Checks the position itself, then its six neighbours, and returns the first fresh taint. For
    * fire it then scans a box three wide, three deep and six tall, from four below to one above;
    * e.g. y 60 through 65 for fire at y 64.
    */
   private static Taint taintNear(Long2ObjectOpenHashMap<Taint> recent,
         BlockPos pos, boolean fire, long t) {
      Taint found = fresh(recent.get(pos.asLong()), t);
      for (Direction d : Direction.values()) {
         if (found != null) return found;
         found = fresh(recent.get(pos.relative(d).asLong()), t);
      }
      // Fire spreads further, so look in a wider box reaching down below it.
      if (fire) for (int dy = -4; dy <= 1 && found == null; dy++)
         for (int dx = -1; dx <= 1 && found == null; dx++)
            for (int dz = -1; dz <= 1 && found == null; dz++)
               found = fresh(recent.get(BlockPos.asLong(
                     pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz)), t);
      return found;
   }
   /**
    * Fresh up to TAINT_TICKS inclusive: a taint at tick 100 counts at tick 300 but not at 301.
    */
   private static Taint fresh(Taint x, long t) {
      return x != null && t - x.at() <= TAINT_TICKS ? x : null;
   }
   // Items spawned by an actor, or right next to a change made in the last
   // two ticks, are that actor's drops.
   @SubscribeEvent
   public static void onItemSpawn(EntityJoinLevelEvent e) {
      // Items loaded from disk are not new drops; only newly spawned item entities are considered.
      if (!(e.getLevel() instanceof ServerLevel level) || undoing || !on()
            || e.loadedFromDisk() || !(e.getEntity() instanceof ItemEntity item)) return;
      // Player death drops without debt, marked by onPlayerDrops, are skipped once and then
      // forgotten.
      if (OWN.remove(item.getUUID())) return;
      long t = level.getGameTime();
      Actor a;
      if (current() != null) a = current();
      else {
         Long2ObjectOpenHashMap<Taint> recent = RECENT.get(level.dimension());
         Taint near = recent == null || recent.isEmpty() ? null
            : taintNear(recent, item.blockPosition(), false, t);
         // Charged through a taint only within two ticks: a block broken at tick 500 claims items
         // spawning by 502, not at 503.
         if (near == null || t - near.at() > 2) return;
         a = new Actor(near.actor(), near.blast());
      }
      // The first record for an entity wins if the entity is seen again.
      book(a.id()).items.putIfAbsent(item.getUUID(),
         new Drop(level.dimension(), item.position(), t, a.blast(), item.getItem().getCount()));
   }
   // When items stack, the survivor must answer for both of them.
   public static void onMerge(ItemEntity into, ItemEntity from, int moved) {
      // Walks the books until moved is used up, moving each book's share of from onto into with
      // from's original place and time. E.g. from charged 3 to A, 5 moved: A's into gains 3, A's
      // entry for from is removed, and the other 2 are sought in other books.
      for (Book b : BOOKS.values()) {
         if (moved <= 0) return;
         Drop d = b.items.get(from.getUUID());
         if (d == null) continue;
         int k = Math.min(d.count, moved);
         moved -= k;
         d.count -= k;
         if (d.count <= 0) b.items.remove(from.getUUID());
         if (k > 0) b.items.computeIfAbsent(into.getUUID(),
            x -> new Drop(d.dim, d.pos, d.at, d.blast, 0)).count += k;
      }
   }
   // A picked-up drop becomes a debt the player holds for its actor.
   private static void picked(ServerPlayer p, UUID id, ItemStack stack, int n) {
      // Same walk as onMerge, but each book's share becomes a debt the player holds, with the
      // stack reduced to a count-one kind. E.g. picking up 5 from an entity charged 3 to A gives a
      // debt of 3 to A; the other 2 are the player's own unless another book claims them.
      for (Book b : BOOKS.values()) {
         if (n <= 0) return;
         Drop d = b.items.get(id);
         if (d == null) continue;
         int k = Math.min(d.count, n);
         n -= k;
         d.count -= k;
         if (d.count <= 0) b.items.remove(id);
         ItemStack one = stack.copy();
         one.setCount(1);
         if (k > 0) add(b.picked, new Picked(p.getUUID(), one, k,
            d.dim, d.pos, d.at, d.blast), 512);
      }
   }
   // A tossed owed item becomes a tracked drop again.
   @SubscribeEvent
   public static void onToss(ItemTossEvent e) {
      // Client-side players are not ServerPlayer, so only the server records.
      if (e.getPlayer() instanceof ServerPlayer p && on()) {
         redrop(p, e.getEntity());
      }
   }
   // Death drops that carry a debt are tracked again; the rest are the
   // player's own and are not charged to anyone when they spawn.
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onPlayerDrops(LivingDropsEvent e) {
      // Runs last so the drop list is final. Each drop is first matched against the player's
      // debts, and what carries none goes into OWN so onItemSpawn won't charge it.
      if (!(e.getEntity() instanceof ServerPlayer p) || !on()) return;
      for (ItemEntity i : e.getDrops())
         if (!redrop(p, i)) OWN.add(i.getUUID());
   }
   // Moves the player's debt for this item onto the dropped entity.
   // Returns whether any debt moved.
   private static boolean redrop(ServerPlayer p, ItemEntity item) {
      // Only the dropped entity's count can carry debt.
      int left = item.getItem().getCount();
      boolean any = false;
      Owed o;
      // Pays debts of the same kind one after another until the stack is covered or none are left.
      // E.g. tossing 10 with debts of 4 and 3 moves 7 onto the entity and leaves 3 as the player's
      // own. Each pass lowers a debt that was above zero, so the loop ends.
      while (left > 0 && (o = owed(p.getUUID(), item.getItem())) != null) {
         int k = Math.min(o.debt().owed, left);
         o.debt().owed -= k;
         left -= k;
         Picked pk = o.debt();
         // Debts from one book merge into a single Drop for the entity, keeping the first one's
         // place and time.
         o.book().items.merge(item.getUUID(), new Drop(pk.dim, pk.pos, pk.at, pk.blast, k),
            (a, b) -> new Drop(a.dim, a.pos, a.at, a.blast, a.count + b.count));
         any = true;
      }
      return any;
   }

   // A container and how many of a kind of item it holds.
   private record Place(Where where, ToIntFunction<ItemStack> holds) {}

   // The first debt of this player for this kind of item.
   private static Owed owed(UUID player, ItemStack stack) {
      // Empty stacks owe nothing. BOOKS is a HashMap, so when several books hold a matching debt,
      // which one is returned is not fixed.
      if (stack.isEmpty()) return null;
      for (Map.Entry<UUID, Book> e : BOOKS.entrySet())
         for (Picked p : e.getValue().picked)
            if (p.owed > 0 && p.player.equals(player)
                  && ItemStack.isSameItemSameComponents(p.stack, stack))
               return new Owed(e.getKey(), e.getValue(), p);
      return null;
   }
   /**
    * On closing a screen, decides which owed items went into its containers. Containers come from
    * the menu's slots, skipping the player inventory and crafting grids and splitting double
    * chests. Slots of containers where() can't place are pooled and credited to the player's last
    * click. Each debt is first covered by what the inventory still holds, and the rest is credited
    * to places in order.
    */
   @SubscribeEvent
   public static void onClose(PlayerContainerEvent.Close e) {
      if (!(e.getEntity() instanceof ServerPlayer p)
            || !on() || BOOKS.isEmpty()) return;
      List<Container> others = new ArrayList<>();
      // Slots of containers that can't be located; they are credited to the
      // last clicked block or entity.
      List<Slot> modded = new ArrayList<>();
      for (Slot slot : e.getContainer().slots) {
         Container c = slot.container;
         // The inventory is compared separately below, and crafting is handled by onCraft.
         if (c == p.getInventory() || c instanceof CraftingContainer || c instanceof ResultContainer) continue;
         for (Container part : parts(c)) {
            // Parts that can't be placed are pooled by slot.
            if (where(part, p) == null) { modded.add(slot); continue; }
            // Identity, not equality, so each container enters the list once.
            if (others.stream().noneMatch(x -> x == part)) others.add(part);
         }
      }
      List<Place> places = new ArrayList<>();
      // holds counts the container's contents at the time it is called.
      for (Container c : others) places.add(new Place(where(c, p), li ->
         count(c, li)));
      Where opened = LAST_CLICK.get(p.getUUID());
      if (!modded.isEmpty() && opened != null) places.add(new Place(opened, li -> {
         int total = 0;
         for (Slot slot : modded) if (ItemStack.isSameItemSameComponents(slot.getItem(), li))
            total += slot.getItem().getCount();
         return total;
      }));
      if (places.isEmpty()) return;
      // Only what the inventory no longer has can have been stored.
      List<ItemStack> kinds = new ArrayList<>();
      // Per kind, the inventory count still unassigned; debts draw from it in turn, so one stack
      // isn't counted twice.
      List<int[]> pocket = new ArrayList<>();
      // Per kind and place, what earlier debts already credited there.
      List<int[]> credited = new ArrayList<>();
      for (Book b : BOOKS.values()) for (Picked pk : b.picked) {
         if (pk.owed <= 0 || !pk.player.equals(p.getUUID())) continue;
         int k = 0; while (k < kinds.size() && !ItemStack.isSameItemSameComponents(kinds.get(k), pk.stack)) k++;
         if (k == kinds.size()) { kinds.add(pk.stack); pocket.add(new int[] { count(p.getInventory(), pk.stack) }); credited.add(new int[places.size()]); }
         // E.g. 5 in the inventory and debts of 4 then 3: the first keeps all 4, and the second
         // keeps 1 and has 2 missing, which a chest holding 2 or more then takes.
         int have = Math.min(pk.owed, pocket.get(k)[0]); pocket.get(k)[0] -= have;
         int missing = pk.owed - have;
         for (int i = 0; i < places.size(); i++) {
            Place place = places.get(i);
            if (missing <= 0) break;
            // Each place is credited at most what it holds of the kind right now, in list order,
            // less what earlier debts of the kind were already credited there.
            int n = Math.min(missing, place.holds().applyAsInt(pk.stack) - credited.get(k)[i]);
            // Skips places already fully credited for this kind.
            if (n <= 0) continue;
            credited.get(k)[i] += n;
            missing -= n;
            pk.owed -= n;
            // Each credited share becomes a Stored entry with the debt's origin.
            add(b.stored, new Stored(place.where(), pk.stack, n, pk.dim, pk.pos,
               pk.at, pk.blast), 512);
         }
      }
   }

   // A tracked drop pulled into a container by a hopper.
   public static void onHopper(Container into, ItemEntity item,
         ItemStack kind, int moved) {
      // No on() check. A hopper has no player, so ender chests never match and only containers
      // that can be located count.
      if (moved <= 0 || undoing || BOOKS.isEmpty()) return;
      Where w = where(into, null);
      if (w == null) return;
      // Same walk as onMerge, with each book's share becoming a Stored entry at the container.
      for (Book b : BOOKS.values()) {
         if (moved <= 0) return;
         Drop d = b.items.get(item.getUUID());
         if (d == null) continue;
         int k = Math.min(d.count, moved);
         moved -= k;
         d.count -= k;
         if (d.count <= 0) b.items.remove(item.getUUID());
         if (k > 0) add(b.stored, new Stored(w, kind, k, d.dim, d.pos, d.at, d.blast), 512);
      }
   }

   // The cooked output taken from a furnace takes over the debt of the input
   // stored in it.
   @SubscribeEvent
   public static void onSmelted(PlayerEvent.ItemSmeltedEvent e) {
      // Takes slot 0 of the open menu as the furnace's container. Stored entries at that place
      // whose item cooks into the output item become debts on the output, count for count. E.g. 3
      // stored and 2 of the output taken leaves 1 stored and a new debt of 2.
      if (!(e.getEntity() instanceof ServerPlayer p)
            || !on() || e.getSmelting().isEmpty() || p.containerMenu.slots.isEmpty()) return;
      Where w = where(p.containerMenu.getSlot(0).container, p);
      if (w == null) return;
      ItemStack out = e.getSmelting();
      int n = out.getCount();
      for (Book b : BOOKS.values()) for (Stored st : b.stored) {
         if (n <= 0) return;
         if (st.count <= 0 || !st.where.equals(w)
               || !cooked(p.serverLevel(), st.stack).is(out.getItem())) continue;
         int k = Math.min(st.count, n);
         st.count -= k;
         n -= k;
         add(b.picked, new Picked(p.getUUID(), out.copyWithCount(1), k,
            st.dim, st.pos, st.at, st.blast), 512);
      }
   }
   // Paying a trade with owed items makes the result owed; what the player
   // paid of their own is refunded on undo.
   @SubscribeEvent
   public static void onTrade(TradeWithVillagerEvent e) {
      // Costs are paid from debts first, and whatever cost is left beyond them is the player's own
      // and refunded on undo. Only cost B is read when cost A is empty.
      if (!(e.getEntity() instanceof ServerPlayer p)
            || !on() || BOOKS.isEmpty()) return;
      MerchantOffer offer = e.getMerchantOffer();
      Owed first = null;
      List<ItemStack> own = new ArrayList<>();
      for (ItemStack cost : offer.getCostA().isEmpty() ? List.of(offer.getCostB())
            : List.of(offer.getCostA(), offer.getCostB())) {
         if (cost.isEmpty()) continue;
         int left = cost.getCount();
         Owed o;
         // E.g. a cost of 10 with 6 owed lowers that debt to 0 and leaves 4 as the player's own
         // payment.
         while (left > 0 && (o = owed(p.getUUID(), cost)) != null) {
            int k = Math.min(o.debt().owed, left);
            o.debt().owed -= k;
            left -= k;
            // The first debt paid decides which book and origin the purchase gets.
            if (first == null) first = o;
         }
         if (left > 0) own.add(cost.copyWithCount(left));
      }
      if (first == null || offer.getResult().isEmpty()) return;
      // The whole result count becomes owed.
      Picked bought = new Picked(p.getUUID(), offer.getResult().copyWithCount(1),
            offer.getResult().getCount(), first.debt().dim, first.debt().pos, first.debt().at, first.debt().blast);
      bought.refund.addAll(own);
      add(first.book().picked, bought, 512);
   }

   // A baby of an animal fed with owed items is removed on undo.
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onBaby(BabyEntitySpawnEvent e) {
      // Cancelled or childless breeding is ignored.
      if (e.isCanceled() || e.getChild() == null || e.getParentA().level().isClientSide || !on() || BOOKS.isEmpty()) return;
      // The first Fed entry found for either parent claims the child, filed in that entry's
      // dimension at parent A's position.
      for (Book b : BOOKS.values()) for (Fed f : b.fed)
         if (f.entity().equals(e.getParentA().getUUID())
               || e.getParentB() != null && f.entity().equals(e.getParentB().getUUID())) {
            add(b.spawned, new Spawned(e.getChild().getUUID(), f.dim(), e.getParentA().position(),
               e.getParentA().level().getGameTime(), f.blast()), 64);
            return;
         }
   }

   // A tracked item that vanishes before despawning, and not in an explosion,
   // was taken in by something nearby.
   public static void onItemGone(ItemEntity item) {
      // Skipped during undo, while quiet, or off the server thread.
      if (undoing || quiet || BOOKS.isEmpty() || !(item.level() instanceof ServerLevel level)
            || !level.getServer().isSameThread()) return;
      // Items at the end of their life are despawning, blasts are covered by onExplosion, and an
      // empty item has nothing left to find.
      if (item.getAge() >= item.lifespan - 1 || ACTING.peek() instanceof Explosion || item.getItem().isEmpty()) return;
      // near makes undo search the 5 by 5 by 5 blocks around where the item vanished.
      Where w = new Where(level.dimension(), item.blockPosition().asLong(), null, null, true);
      for (Book b : BOOKS.values()) {
         // The entry is removed from every book, and each remaining count becomes Stored.
         Drop d = b.items.remove(item.getUUID());
         if (d != null && d.count > 0)
            add(b.stored, new Stored(w, item.getItem().copyWithCount(1), d.count, d.dim, d.pos, d.at, d.blast), 512);
      }
   }

   /**
    * Takes up to n matching items from an entity and returns how many came out. It tries, in
    * order: Container slots with processed results, an item frame's item (cleared whole),
    * equipment, an InventoryCarrier's inventory, then the entity's item handler if it isn't a
    * Container.
    */
   private static int takeFromEntity(Entity e, ItemStack like, int n, ServerLevel level) {
      int taken = 0;
      if (e instanceof Container c) taken += takeFrom(c, like, n, level);
      if (taken < n && e instanceof ItemFrame f && ItemStack.isSameItemSameComponents(f.getItem(), like)) {
         taken += f.getItem().getCount();
         f.setItem(ItemStack.EMPTY);
      }
      if (taken < n && e instanceof LivingEntity le) {
         for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack st = le.getItemBySlot(slot);
            if (taken < n && ItemStack.isSameItemSameComponents(st, like)) {
               // Only as many as are still needed leave the slot.
               int k = Math.min(st.getCount(), n - taken);
               ItemStack rest = st.copy();
               rest.shrink(k);
               le.setItemSlot(slot, rest);
               taken += k;
            }
         }
      }
      if (taken < n && e instanceof InventoryCarrier ic) taken += takeFrom(ic.getInventory(), like, n - taken, level);
      if (taken < n && !(e instanceof Container)) taken += takeHandler(handlerOf(e), like, n - taken);
      return taken;
   }

   /**
    * Includes processed results by default.
    */
   private static int takeAt(ServerLevel level, BlockPos pos, ItemStack like, int n) {
      return takeAt(level, pos, like, n, true);
   }

   // With made set, also takes what the item may have been processed into.
   private static int takeAt(ServerLevel level, BlockPos pos, ItemStack like, int n, boolean made) {
      // Unloaded positions are left untouched and yield nothing.
      if (!level.isLoaded(pos)) return 0;
      BlockEntity be = level.getBlockEntity(pos);
      // Plain containers are emptied directly; other block entities go through the item handler
      // capability.
      if (be instanceof Container c) return takeFrom(c, like, n, made ? level : null);
      if (be == null) return 0;
      IItemHandler h = handlerAt(level, pos);
      int taken = takeHandler(h, like, n);
      // Processed results are tried only after the item itself.
      if (made) for (ItemStack r : processed(level, like))
         if (taken < n) taken += takeHandler(h, r, n - taken);
      return taken;
   }

   // Nearest containers first, then loose items around the spot.
   private static int takeAround(ServerLevel level, BlockPos center, ItemStack like, int n) {
      // Looks at block entities within 16 blocks (distSqr 256) and 8 vertically in loaded chunks,
      // nearest first. It then takes loose item entities within 16 blocks horizontally and 8
      // vertically.
      List<BlockPos> spots = new ArrayList<>();
      // Chunk coordinates spanning 16 blocks each way; >> 4 binds after the subtraction, e.g. x
      // 100 gives chunks 5 through 7.
      for (int cx = center.getX() - 16 >> 4; cx <= center.getX() + 16 >> 4; cx++)
         for (int cz = center.getZ() - 16 >> 4; cz <= center.getZ() + 16 >> 4; cz++) {
            if (!level.hasChunk(cx, cz)) continue;
            for (BlockPos bp : level.getChunk(cx, cz).getBlockEntitiesPos())
               if (bp.distSqr(center) <= 256.0 && Math.abs(bp.getY() - center.getY()) <= 8) spots.add(bp);
         }
      spots.sort(Comparator.comparingDouble(bp -> bp.distSqr(center)));
      int taken = 0;
      for (BlockPos bp : spots) {
         if (taken >= n) return taken;
         // made is false, so processed results are not taken from nearby containers.
         taken += takeAt(level, bp, like, n - taken, false);
      }
      for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class,
            new AABB(center).inflate(16.0, 8.0, 16.0), i -> ItemStack.isSameItemSameComponents(i.getItem(), like))) {
         if (taken >= n) break;
         int k = Math.min(item.getItem().getCount(), n - taken);
         ItemStack left = item.getItem().copy();
         left.shrink(k);
         // A partly taken entity keeps the rest.
         if (left.isEmpty()) item.discard(); else item.setItem(left);
         taken += k;
      }
      return taken;
   }

   // Results of non-crafting recipes that use each item, cached per cleanup period.
   private static final Map<Item, List<ItemStack>> MADE = new HashMap<>();

   /**
    * Lists one of each distinct result of recipes that take like as an ingredient, other than
    * crafting, stonecutting and smithing recipes, and leaves out results of the same item. Cached
    * by item, ignoring components, until onTick clears MADE.
    */
   private static List<ItemStack> processed(ServerLevel level, ItemStack like) {
      return MADE.computeIfAbsent(like.getItem(), item -> {
         List<ItemStack> out = new ArrayList<>();
         for (RecipeHolder<?> any : level.getRecipeManager().getRecipes()) {
            Recipe<?> r = any.value();
            RecipeType<?> type = r.getType();
            if (type == RecipeType.CRAFTING || type == RecipeType.STONECUTTING || type == RecipeType.SMITHING
                  || r.getIngredients().stream().noneMatch(i -> i.test(like))) continue;
            ItemStack res = r.getResultItem(level.registryAccess());
            if (!res.isEmpty() && !res.is(item) && out.stream().noneMatch(x -> x.is(res.getItem())))
               out.add(res.copyWithCount(1));
         }
         return out;
      });
   }

   /**
    * Extracts for real from each matching slot; a missing handler yields 0.
    */
   private static int takeHandler(IItemHandler h, ItemStack like, int n) {
      if (h == null) return 0;
      int taken = 0;
      for (int i = 0; i < h.getSlots() && taken < n; i++)
         if (ItemStack.isSameItemSameComponents(h.getStackInSlot(i), like))
            taken += h.extractItem(i, n - taken, false).getCount();
      return taken;
   }

   /**
    * Queried with no side.
    */
   private static IItemHandler handlerAt(ServerLevel level, BlockPos pos) {
      return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
   }

   /**
    * takeHandler treats a missing handler as empty.
    */
   private static IItemHandler handlerOf(Entity e) {
      return e.getCapability(Capabilities.ItemHandler.ENTITY);
   }

   // Both halves of a double chest.
   private static List<Container> parts(Container c) {
      // Split so each half is located and credited on its own.
      if (c instanceof CompoundContainerAccessor two)
         return List.of(two.reauthvainglory$first(), two.reauthvainglory$second());
      return List.of(c);
   }

   /**
    * Locates a container as a block entity, an entity, or p's ender chest; null means it can't be
    * placed. With p null, ender chests are never matched.
    */
   private static Where where(Container c, ServerPlayer p) {
      if (c instanceof BlockEntity be && be.getLevel() != null)
         return new Where(be.getLevel().dimension(), be.getBlockPos().asLong(), null, null, false);
      if (c instanceof Entity e) return new Where(e.level().dimension(), 0, e.getUUID(), null, false);
      if (p != null && c == p.getEnderChestInventory()) return new Where(null, 0, null, p.getUUID(), false);
      return null;
   }

   /**
    * Sums the counts of matching stacks over all slots.
    */
   private static int count(Container c, ItemStack like) {
      int n = 0;
      for (int i = 0; i < c.getContainerSize(); i++)
         if (ItemStack.isSameItemSameComponents(c.getItem(i), like)) n += c.getItem(i).getCount();
      return n;
   }

   /**
    * With level null only exact matches are taken; otherwise processed results may fill the rest.
    */
   private static int takeFrom(Container c, ItemStack like, int n, ServerLevel level) {
      int taken = takeLike(c, like, n);
      if (level != null) for (ItemStack r : processed(level, like))
         if (taken < n) taken += takeLike(c, r, n - taken);
      return taken;
   }

   /**
    * setChanged is called once after any removal so the container's state is saved.
    */
   private static int takeLike(Container c, ItemStack like, int n) {
      int taken = 0;
      for (int i = 0; i < c.getContainerSize() && taken < n; i++)
         if (ItemStack.isSameItemSameComponents(c.getItem(i), like))
            taken += c.removeItem(i, n - taken).getCount();
      if (taken > 0) c.setChanged();
      return taken;
   }

   /**
    * Tries the recorded place first; if a block place falls short, it then searches around it.
    * E.g. 10 stored and 6 found in the chest: takeAround looks for the other 4. Entity, ender and
    * near places are not widened.
    */
   private static int takeStored(MinecraftServer server, Stored st) {
      int taken = takeTracked(server, st);
      Where w = st.where;
      if (taken < st.count && !w.near() && w.ender() == null && w.entity() == null) {
         ServerLevel level = server.getLevel(w.dim());
         return level == null ? taken : taken + takeAround(level, BlockPos.of(w.pos()), st.stack, st.count - taken);
      }
      return taken;
   }

   private static int takeTracked(MinecraftServer server, Stored st) {
      Where w = st.where;
      // The ender chest is reachable only while its owner is loaded in some level.
      if (w.ender() != null)
         return find(server, w.ender()) instanceof ServerPlayer p
            ? takeFrom(p.getEnderChestInventory(), st.stack, st.count, null) : 0;
      ServerLevel level = server.getLevel(w.dim());
      if (level == null) return 0;
      if (w.entity() != null) {
         Entity e = find(server, w.entity());
         return e != null && e.level() instanceof ServerLevel el ? takeFromEntity(e, st.stack, st.count, el) : 0;
      }
      // The 125 positions of the 5 by 5 by 5 box around the spot where an item vanished.
      if (w.near()) {
         int taken = 0;
         for (BlockPos at : BlockPos.betweenClosed(BlockPos.of(w.pos()).offset(-2, -2, -2),
               BlockPos.of(w.pos()).offset(2, 2, 2))) {
            if (taken >= st.count) break;
            taken += takeAt(level, at.immutable(), st.stack, st.count - taken);
         }
         return taken;
      }
      // Follow hoppers and the other half of a double chest, a few blocks deep.
      Deque<BlockPos> todo = new ArrayDeque<>(List.of(BlockPos.of(w.pos())));
      // Breadth-first over at most 8 distinct loaded positions, stopping once enough is taken.
      Set<BlockPos> seen = new HashSet<>();
      int taken = 0;
      while (!todo.isEmpty() && taken < st.count && seen.size() < 8) {
         BlockPos at = todo.poll();
         if (!seen.add(at) || !level.isLoaded(at)) continue;
         BlockState bs = level.getBlockState(at);
         taken += takeAt(level, at, st.stack, st.count - taken);
         // A hopper's contents move on in the direction it faces.
         if (bs.getBlock() instanceof HopperBlock) todo.add(at.relative(bs.getValue(HopperBlock.FACING)));
         // A hopper below may have pulled items out.
         if (level.getBlockState(at.below()).getBlock() instanceof HopperBlock) todo.add(at.below());
         // The other half of a double chest.
         if (bs.getBlock() instanceof ChestBlock && bs.getValue(ChestBlock.TYPE) != ChestType.SINGLE)
            todo.add(at.relative(ChestBlock.getConnectedDirection(bs)));
      }
      return taken;
   }

   /**
    * The first non-empty result of smelting, blasting and smoking, in that order.
    */
   private static ItemStack cooked(ServerLevel level, ItemStack in) {
      for (RecipeType<? extends AbstractCookingRecipe> type : List.of(RecipeType.SMELTING, RecipeType.BLASTING,
            RecipeType.SMOKING)) {
         ItemStack r = cook(level, type, in);
         if (!r.isEmpty()) return r;
      }
      return ItemStack.EMPTY;
   }

   /**
    * Matched with a count-one copy, so the caller's stack is untouched.
    */
   private static <T extends Recipe<SingleRecipeInput>> ItemStack cook(ServerLevel level, RecipeType<T> type,
         ItemStack in) {
      return level.getRecipeManager()
         .getRecipeFor(type, new SingleRecipeInput(in.copyWithCount(1)), level)
         .map(h -> h.value().getResultItem(level.registryAccess())).orElse(ItemStack.EMPTY);
   }

   // Crafting with owed items makes the result owed; the player's own
   // ingredients are refunded on undo.
   @SubscribeEvent
   public static void onCraft(PlayerEvent.ItemCraftedEvent e) {
      // Each grid slot holding an owed item lowers that debt by one, and each other non-empty slot
      // is the player's own, noted once for refund. E.g. 3 owed iron and 2 own sticks: the debt
      // falls by 3, 2 sticks are refunded, and the crafted output is owed in full.
      if (!(e.getEntity() instanceof ServerPlayer p) || !on() || e.getCrafting().isEmpty()) return;
      Owed first = null;
      Container grid = e.getInventory();
      List<ItemStack> own = new ArrayList<>();
      for (int i = 0; i < grid.getContainerSize(); i++) {
         Owed o = owed(p.getUUID(), grid.getItem(i));
         if (o == null) {
            if (!grid.getItem(i).isEmpty()) own.add(grid.getItem(i).copyWithCount(1));
         } else {
            o.debt().owed--;
            if (first == null) first = o;
         }
      }
      // Nothing owed was used, so the craft is the player's own.
      if (first == null) return;
      Picked made = new Picked(p.getUUID(), e.getCrafting().copyWithCount(1), e.getCrafting().getCount(),
            first.debt().dim, first.debt().pos, first.debt().at, first.debt().blast);
      made.refund.addAll(own);
      add(first.book().picked, made, 512);
   }

   @SubscribeEvent
   public static void onPickup(ItemEntityPickupEvent.Post e) {
      // The picked count is what left the item entity's stack.
      if (e.getPlayer() instanceof ServerPlayer p && on()) {
         picked(p, e.getItemEntity().getUUID(),
            e.getOriginalStack(), e.getOriginalStack().getCount() - e.getCurrentStack().getCount());
      }
   }

   /**
    * Per-tick state is cleared, so anything left on the stacks from the last tick can't claim this
    * tick's changes.
    */
   @SubscribeEvent
   public static void onTickStart(ServerTickEvent.Pre e) {
      ACTING.clear();
      USING.clear();
      OWN.clear();
      quiet = false;
   }
   @SubscribeEvent
   public static void onTick(ServerTickEvent.Post e) {
      if (e.getServer().getTickCount() % 200 != 0) return; // every 10 seconds
      // Overworld game time, as used elsewhere; w is the window in ticks.
      long now = e.getServer().overworld().getGameTime(), w = window();
      BOOKS.values().forEach(b -> {
         b.hurts.removeIf(h -> now - h.at() > w);
         b.ate.removeIf(h -> now - h.at() > w);
         // Blocks age by their latest change, so a spot changed again stays longer.
         b.blocks.values().removeIf(c -> now - c.last > w);
         b.kills.removeIf(h -> now - h.at() > w);
         b.applied.removeIf(h -> now - h.at() > w);
         b.gone.removeIf(h -> now - h.at() > w);
         b.items.values().removeIf(d -> now - d.at > w);
         // Debts also go once fully paid with nothing to refund.
         b.picked.removeIf(d -> now - d.at > w || d.owed <= 0 && d.refund.isEmpty());
         // Stored entries also go once emptied.
         b.stored.removeIf(d -> now - d.at > w || d.count <= 0);
         b.fed.removeIf(d -> now - d.at() > w);
         b.spawned.removeIf(d -> now - d.at() > w);
      });
      // Taints last only TAINT_TICKS.
      RECENT.values().forEach(m -> m.values().removeIf(x -> now - x.at() > TAINT_TICKS));
      // Empty books are removed only after all pruning.
      BOOKS.values().removeIf(Book::empty);
      MADE.clear();
      // Click memory is kept only for players still online.
      LAST_CLICK.keySet().removeIf(id -> e.getServer().getPlayerList().getPlayer(id) == null);
      LAST_HURT_BY.values().removeIf(l -> now - l.at() > MEAL_WINDOW);
      // Snapshots that never reached their matching handler are dropped.
      WORN_BEFORE.clear();
      FED_BEFORE.clear();
      VOXEL_BEFORE.clear();
   }

   /**
    * Seconds to ticks; e.g. 300 seconds is 6000 ticks.
    */
   private static long window() { return VaingloryConfig.get(VaingloryConfig.DEEDS_SECONDS, 300) * 20L; }

   /**
    * Creates the book on first use.
    */
   private static Book book(UUID actor) { return BOOKS.computeIfAbsent(actor, k -> new Book()); }

   /**
    * Totals of one undo for the caller to report.
    */
   public record Undone(float hurt, int victims, int meals,
         int worn, int blocks, int deaths, int traces) {
      /**
       * victims adds nothing beyond hurt, since each counted victim adds a positive amount to it.
       */
      public boolean nothing() {
         return hurt <= 0 && meals == 0 && worn == 0 && blocks == 0 && deaths == 0 && traces == 0;
      }
   }

   /**
    * Everything the actor did within the whole window.
    */
   public static Undone undo(MinecraftServer server, Entity actor) {
      return undoSince(server, actor.getUUID(), server.overworld().getGameTime() - window());
   }

   // Moves the entries that match into another deque.
   private static <T> void take(Deque<T> from, Predicate<T> keep, Deque<T> into) {
      // Removes through the iterator, so the source deque stays consistent while matches move.
      Iterator<T> it = from.iterator();
      while (it.hasNext()) {
         T x = it.next();
         if (keep.test(x)) { into.add(x); it.remove(); }
      }
   }

   private record Area(ResourceKey<Level> dim, Vec3 at, double radius) {
      /**
       * Same dimension and within radius, compared as squares.
       */
      boolean has(ResourceKey<Level> d, Vec3 p) {
         return d.equals(dim) && p.distanceToSqr(at) <= radius * radius;
      }
   }

   /**
    * All of one actor's entries since the given tick, anywhere, blast or not.
    */
   public static Undone undoSince(MinecraftServer server, UUID actorId, long since) {
      return undoWhere(server, actorId, a -> a.equals(actorId), since, null, false);
   }

   /**
    * Explosion entries of any actor within radius of at during the last ticks. With no actorId,
    * the steps that match an actor (owned entities, mob targets) find nothing, and effects are not
    * touched.
    */
   public static Undone undoBlastsNear(MinecraftServer server, ResourceKey<Level> dim, Vec3 at, double radius,
         long ticks) {
      return undoWhere(server, null, a -> true, server.overworld().getGameTime() - ticks, new Area(dim, at, radius),
         true);
   }

   /**
    * undoing stays set for the whole undo and is reset even if it throws.
    */
   private static Undone undoWhere(MinecraftServer server, UUID actorId, Predicate<UUID> actors, long since, Area area,
         boolean blastOnly) {
      undoing = true;
      try {
         return giveBack(server, actorId, actors, since, area, blastOnly);
      } finally {
         undoing = false;
      }
   }

   /**
    * Works in two phases: matching entries are moved out of the live books into one merged book,
    * then each kind is reversed and counted. Since entries leave BOOKS, a second undo won't repeat
    * them.
    */
   private static Undone giveBack(MinecraftServer server, UUID actorId, Predicate<UUID> actors, long since, Area area,
         boolean blastOnly) {
      long now = server.overworld().getGameTime();
      // E.g. now 10000 and since 4000: w is 6000, and entries with at 4000 or later match.
      long w = now - since;
      // Collect the matching entries of every matching actor into one book.
      Book b = new Book();
      // Iterates a copy, since emptied books are removed inside the loop.
      for (Map.Entry<UUID, Book> en : new ArrayList<>(BOOKS.entrySet())) {
         if (!actors.test(en.getKey())) continue;
         Book all = en.getValue();
         take(all.hurts, h -> now - h.at() <= w && (area == null || area.has(h.dim(), h.pos()))
            && (!blastOnly || h.blast()), b.hurts);
         Iterator<Map.Entry<Spot, Change>> it = all.blocks.entrySet().iterator();
         while (it.hasNext()) {
            Map.Entry<Spot, Change> e = it.next();
            Change c = e.getValue();
            // A block change is selected by its first change time.
            if (now - c.at <= w && (area == null || area.has(e.getKey().dim(), e.getKey().center()))
                  && (!blastOnly || c.blast)) {
               it.remove();
               // Earliest state before, latest state after.
               b.blocks.merge(e.getKey(), c, (x, y) -> {
                  // The same spot from two actors is merged into one span.
                  Change first = x.at <= y.at ? x : y;
                  Change latest = x.last >= y.last ? x : y;
                  Change m = new Change(first.before, first.tag, latest.after, first.at, first.blast);
                  m.last = latest.last;
                  return m;
               });
            }
         }
         Iterator<Map.Entry<UUID, Drop>> items = all.items.entrySet().iterator();
         while (items.hasNext()) {
            Map.Entry<UUID, Drop> e = items.next();
            Drop d = e.getValue();
            if (now - d.at <= w && (area == null || area.has(d.dim, d.pos)) && (!blastOnly || d.blast)) {
               items.remove();
               // Entries for the same entity from different books add their counts.
               b.items.merge(e.getKey(), d, (x, y) -> new Drop(x.dim, x.pos, x.at, x.blast, x.count + y.count));
            }
         }
         take(all.picked, x -> now - x.at <= w && (area == null || area.has(x.dim, x.pos))
            && (!blastOnly || x.blast), b.picked);
         take(all.stored, x -> now - x.at <= w && (area == null || area.has(x.dim, x.pos))
            && (!blastOnly || x.blast), b.stored);
         take(all.fed, x -> now - x.at() <= w && (area == null || area.has(x.dim(), x.pos()))
            && (!blastOnly || x.blast()), b.fed);
         take(all.spawned, x -> now - x.at() <= w && (area == null || area.has(x.dim(), x.pos()))
            && (!blastOnly || x.blast()), b.spawned);
         take(all.ate, x -> now - x.at() <= w && (area == null || area.has(x.dim(), x.pos()))
            && (!blastOnly || x.blast()), b.ate);
         take(all.kills, k -> now - k.at() <= w && (area == null || area.has(k.dim(), k.pos()))
            && (!blastOnly || k.blast()), b.kills);
         take(all.gone, g -> now - g.at() <= w && (area == null || area.has(g.dim(), g.pos()))
            && (!blastOnly || g.blast()), b.gone);
         // Effects have no place or blast flag, so only actor undos take them.
         if (!blastOnly) take(all.applied, x -> now - x.at() <= w, b.applied);
         if (all.empty()) BOOKS.remove(en.getKey());
      }
      int traces = 0;
      Map<UUID, Float> hurt = new HashMap<>();
      Map<UUID, Map<EquipmentSlot, Integer>> wear = new HashMap<>();
      for (Hurt h : b.hurts) {
         if (now - h.at() > w) continue;
         // Summed per victim: hits of 4 and 6 heal 10. Lost durability adds up per slot.
         hurt.merge(h.victim(), h.amount(), Float::sum);
         Map<EquipmentSlot, Integer> m = wear.computeIfAbsent(h.victim(), k -> new EnumMap<>(EquipmentSlot.class));
         h.worn().forEach((slot, n) -> m.merge(slot, n, Integer::sum));
      }
      Map<UUID, CompoundTag> voxel = new HashMap<>();
      // The first snapshot in the merged order wins for each victim.
      for (Hurt h : b.hurts)
         if (h.voxel() != null) voxel.putIfAbsent(h.victim(), h.voxel());
      for (Map.Entry<UUID, CompoundTag> e : voxel.entrySet()) {
         // Only players found in some level get their voxel state back.
         if (find(server, e.getKey()) instanceof ServerPlayer sp) {
            VoxelDamageManager.setServerState(e.getKey(), VoxelDamageState.load(e.getValue()));
            VoxelDamageManager.sync(sp);
            traces++;
         }
      }
      float health = 0;
      int victims = 0;
      int worn = 0;
      for (Map.Entry<UUID, Float> e : hurt.entrySet()) {
         Entity v = find(server, e.getKey());
         // Missing or dead victims are skipped.
         if (!(v instanceof LivingEntity le) || !le.isAlive()) continue;
         le.heal(e.getValue());
         health += e.getValue();
         victims++;
         // Stuck arrows and stingers count as traces, then are cleared.
         traces += le.getArrowCount() + le.getStingerCount();
         le.setArrowCount(0);
         le.setStingerCount(0);
         le.clearFire();
         // Mobs stop targeting the undone actor.
         if (le instanceof Mob m && m.getTarget() != null && m.getTarget().getUUID().equals(actorId))
            m.setTarget(null);
         // Clears the hurt cooldown.
         le.invulnerableTime = 0;
         for (Map.Entry<EquipmentSlot, Integer> s : wear.getOrDefault(e.getKey(), Map.of()).entrySet()) {
            ItemStack st = le.getItemBySlot(s.getKey());
            // Lowered by what was lost, never below zero: damage 13 with 3 lost becomes 10.
            if (st.isDamageableItem() && st.getDamageValue() > 0) {
               st.setDamageValue(Math.max(0, st.getDamageValue() - s.getValue()));
               worn++;
            }
         }
      }
      int meals = 0;
      for (Ate a : b.ate) {
         if (now - a.at() <= w && find(server, a.victim()) instanceof ServerPlayer p) {
            // Given to the inventory, or dropped at the player if the inventory is full.
            if (!a.stack().isEmpty() && !p.getInventory().add(a.stack().copy())) p.drop(a.stack().copy(), false);
            // Lowered back to the level before the meal, never raised: 18 before and 20 now
            // becomes 18.
            p.getFoodData().setFoodLevel(Math.min(p.getFoodData().getFoodLevel(), a.food()));
            p.getFoodData().setSaturation(Math.min(p.getFoodData().getSaturationLevel(), a.saturation()));
            meals++;
         }
      }
      int blocks = 0;
      // Blocks are put back first; block entities and updates follow once all are in place.
      Map<ServerLevel, List<Map.Entry<Spot, Change>>> restored = new HashMap<>();
      // A block is put back only where it is still the recorded after state or has since become
      // air, fluid or fire. Anything else placed there since is left alone, as is a spot already
      // back to before.
      for (Map.Entry<Spot, Change> e : b.blocks.entrySet()) {
         Change c = e.getValue();
         ServerLevel level = server.getLevel(e.getKey().dim());
         if (level == null) continue;
         BlockPos pos = BlockPos.of(e.getKey().pos());
         BlockState here = level.getBlockState(pos);
         if (here != c.before && (here == c.after || here.isAir() || !here.getFluidState().isEmpty()
               || here.getBlock() instanceof BaseFireBlock)) {
            level.setBlock(pos, c.before, 82);
            // The other half of a double block is placed too.
            partner(level, pos, c.before);
            restored.computeIfAbsent(level, x -> new ArrayList<>()).add(e);
            blocks++;
         }
      }
      // Block entities load once every block of the level is back, and only then are updates sent.
      for (Map.Entry<ServerLevel, List<Map.Entry<Spot, Change>>> e : restored.entrySet()) {
         ServerLevel level = e.getKey();
         for (Map.Entry<Spot, Change> k : e.getValue()) {
            // Only blocks that had a block entity before carry a tag.
            if (k.getValue().tag == null) continue;
            BlockEntity be = level.getBlockEntity(BlockPos.of(k.getKey().pos()));
            if (be != null) {
               be.loadWithComponents(k.getValue().tag, level.registryAccess());
               be.setChanged();
            }
         }
         for (Map.Entry<Spot, Change> k : e.getValue()) {
            BlockPos pos = BlockPos.of(k.getKey().pos());
            BlockState st = k.getValue().before;
            level.sendBlockUpdated(pos, st, st, 3);
            level.updateNeighborsAt(pos, st.getBlock());
            level.updateNeighbourForOutputSignal(pos, st.getBlock());
         }
      }
      // Tracked drops shrink by their charged count and are discarded if emptied.
      for (Map.Entry<UUID, Drop> e : b.items.entrySet()) {
         ServerLevel level = server.getLevel(e.getValue().dim);
         if ((level == null ? null : level.getEntity(e.getKey())) instanceof ItemEntity drop && !drop.isRemoved()) {
            ItemStack left = drop.getItem().copy();
            left.shrink(e.getValue().count);
            if (left.isEmpty()) drop.discard(); else drop.setItem(left);
            traces++;
         }
      }
      // Owed items are cleared from the inventory, including the crafting grid. Refunds are handed
      // back even when nothing is owed any more.
      for (Picked pk : b.picked) {
         if (!(find(server, pk.player) instanceof ServerPlayer p)) continue;
         if (pk.owed > 0 && p.getInventory().clearOrCountMatchingItems(
               st -> ItemStack.isSameItemSameComponents(st, pk.stack), pk.owed, p.inventoryMenu.getCraftSlots()) > 0)
            traces++;
         for (ItemStack r : pk.refund)
            if (!p.getInventory().add(r.copy())) p.drop(r.copy(), false);
      }
      // Counted as a trace when anything was taken back.
      for (Stored st : b.stored)
         if (st.count > 0 && takeStored(server, st) > 0) traces++;
      // Fed entities that are still alive get their earlier data back in place.
      for (Fed f : b.fed) {
         Entity e = find(server, f.entity());
         if (e != null && e.isAlive()) {
            restore(e, f.before());
            traces++;
         }
      }
      for (Spawned sp : b.spawned) {
         ServerLevel l = server.getLevel(sp.dim());
         if (l == null) continue;
         Entity e = l.getEntity(sp.entity());
         if (e != null) {
            e.discard();
            traces++;
         }
         // Orbs no older than the birth plus 40 ticks, within 6 blocks: for a birth 300 ticks ago,
         // orbs aged 340 or less.
         long age = now - sp.at() + 40L;
         for (ExperienceOrb orb : l.getEntitiesOfClass(ExperienceOrb.class,
               new AABB(BlockPos.containing(sp.pos())).inflate(6.0), o -> o.tickCount <= age))
            orb.discard();
      }
      int back = 0;
      for (Killed k : b.kills) {
         ServerLevel level = server.getLevel(k.dim());
         // Skipped when an entity with the saved UUID already exists, so a kill is not restored
         // twice.
         if (level == null || now - k.at() > w || level.getEntity(k.tag().getUUID("UUID")) != null) continue;
         // Loads any passengers along with it.
         Entity e = EntityType.loadEntityRecursive(k.tag(), level, x -> x);
         if (e == null) continue;
         if (e instanceof LivingEntity le) {
            le.deathTime = 0;
            // Revived at full health, at its death position.
            le.setHealth(le.getMaxHealth());
         }
         e.moveTo(k.pos().x, k.pos().y, k.pos().z, e.getYRot(), e.getXRot());
         level.addFreshEntity(e);
         // Its death drops are removed so they aren't duplicated.
         for (UUID id : k.drops()) {
            Entity drop = level.getEntity(id);
            if (drop != null) drop.discard();
         }
         // Same age test as for births, within 4 blocks.
         long age = now - k.at() + 40L;
         for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class,
               new AABB(BlockPos.containing(k.pos())).inflate(4.0), o -> o.tickCount <= age))
            orb.discard();
         back++;
      }
      for (Gone g : b.gone) {
         ServerLevel level = server.getLevel(g.dim());
         if (level == null) continue;
         // A fresh entity with a copy of the blasted stack.
         level.addFreshEntity(new ItemEntity(level, g.pos().x, g.pos().y, g.pos().z, g.stack().copy()));
         traces++;
      }
      // Counted only when the effect was still there to remove.
      for (Applied a : b.applied)
         if (find(server, a.victim()) instanceof LivingEntity le && le.removeEffect(a.effect())) traces++;
      // Projectiles, clouds, fangs and TNT the actor left behind recently.
      List<Entity> owned = new ArrayList<>();
      // Scans every entity in every level; only recent ones owned by actorId are discarded.
      for (ServerLevel l : server.getAllLevels())
         for (Entity e : l.getAllEntities())
            if (e.tickCount <= w + 40L && ownerOf(e) != null && ownerOf(e).getUUID().equals(actorId)) owned.add(e);
      for (Entity e : owned) {
         e.discard();
         traces++;
      }
      // Trace entities near each hurt victim: within 8 blocks, recent enough, and either tagged as
      // traces or a blood decal or body part.
      for (UUID id : hurt.keySet()) {
         Entity v = find(server, id);
         if (v != null && v.level() instanceof ServerLevel l) {
            for (Entity t : l.getEntities((Entity) null, v.getBoundingBox().inflate(8.0),
                  x -> x.tickCount <= w + 40L && (x.getType().is(TRACES) || x instanceof BloodDecalEntity
                  || x instanceof DetachedBodyPartEntity))) {
               t.discard();
               traces++;
            }
         }
      }
      // An area undo also clears recent traces in the area's box.
      ServerLevel areaLevel = area == null ? null : server.getLevel(area.dim());
      if (areaLevel != null) {
         for (Entity t : areaLevel.getEntities((Entity) null,
               new AABB(BlockPos.containing(area.at())).inflate(area.radius()),
               x -> x.tickCount <= w + 40L && (x.getType().is(TRACES) || x instanceof BloodDecalEntity
               || x instanceof DetachedBodyPartEntity))) {
            t.discard();
            traces++;
         }
      }
      // deaths carries the number of entities brought back.
      return new Undone(health, victims, meals, worn, blocks, back, traces);
   }

   // Loads the saved state but keeps where the entity is now.
   private static void restore(Entity e, CompoundTag before) {
      // The current position, motion, rotation and identity keys are copied over the saved ones,
      // or removed if absent now.
      CompoundTag now = e.saveWithoutId(new CompoundTag());
      CompoundTag t = before.copy();
      for (String k : new String[] { "Pos", "Motion", "Rotation", "FallDistance", "OnGround", "UUID", "Dimension",
            "PortalCooldown" }) {
         if (now.contains(k)) t.put(k, now.get(k)); else t.remove(k);
      }
      e.load(t);
   }

   // The other half of doors and tall plants.
   private static void partner(ServerLevel level, BlockPos pos, BlockState s) {
      // Only blocks with a double-block half have a partner.
      if (!s.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) return;
      boolean lower = s.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER;
      BlockPos other = lower ? pos.above() : pos.below();
      BlockState o = level.getBlockState(other);
      // The partner is placed only if missing.
      if (!o.is(s.getBlock()))
         level.setBlock(other, s.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF,
            lower ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER), 82);
   }

   /**
    * Entity types counted as traces of a fight, from the mod's traces tag.
    */
   private static final TagKey<EntityType<?>> TRACES = TagKey.create(Registries.ENTITY_TYPE, VaingloryMod.id("traces"));

   /**
    * The owner of projectiles, effect clouds, fangs and primed TNT; null for anything else.
    */
   private static Entity ownerOf(Entity e) {
      if (e instanceof Projectile p) return p.getOwner();
      if (e instanceof AreaEffectCloud c) return c.getOwner();
      if (e instanceof EvokerFangs f) return f.getOwner();
      if (e instanceof PrimedTnt t) return t.getOwner();
      return null;
   }

   /**
    * Searches every level and returns null if the entity isn't loaded anywhere.
    */
   private static Entity find(MinecraftServer server, UUID id) {
      for (ServerLevel l : server.getAllLevels()) {
         Entity e = l.getEntity(id);
         if (e != null) return e;
      }
      return null;
   }

   /**
    * One summary line for the actor's book, or an empty list when they have none.
    */
   public static List<String> describe(Entity actor) {
      List<String> out = new ArrayList<>();
      Book b = BOOKS.get(actor.getUUID());
      if (b == null) return out;
      out.add("hurt " + b.hurts.size() + ", meals " + b.ate.size() + ", blocks " + b.blocks.size() + ", kills "
         + b.kills.size());
      return out;
   }
}
