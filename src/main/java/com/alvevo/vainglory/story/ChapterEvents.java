/*
 * Turns server-side game events into Happening records and passes them to Chapters.happen, but
 * only while at least one online player passes VaingloryAuthority.is. Each handler keeps to
 * server-side entities or levels, then fills a Happening with a kind string, the player, an actor,
 * a subject, a registry id, an extra text, an optional UUID, a position, the level and a witness
 * list. Two static maps hold shared state: PLACED_BY remembers who placed each container block,
 * and OPEN remembers a chest's item total when a player opens it. onClose reads both to report a
 * steal. onDuelBlow also changes damage when an active duel chapter links attacker and victim.
 */
package com.alvevo.vainglory.story;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.AbilityUsedEvent;
import com.alvevo.vainglory.Narrator;
import com.alvevo.vainglory.VaingloryAuthority;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "reauthvainglory")
public final class ChapterEvents {

    private ChapterEvents() {
    }

    // Early-out: happenings are only passed on while a Vainglory bearer is online.
    private static boolean anyNarrator(MinecraftServer server) {
        // A null server yields false, so happen drops the event.
        if (server == null)
            return false;
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (VaingloryAuthority.is(p))
                return true;
        return false;
    }

    /**
     * Gives the registry key as a string in namespace:path form, used as the subject id of most
     * happenings.
     */
    private static String id(EntityType<?> t) {
        return EntityType.getKey(t).toString();
    }

    /**
     * Every handler goes through here, so with no bearer online nothing reaches Chapters, and a
     * happening whose level is null is dropped.
     */
    private static void happen(Happening h) {
        if (h.level() != null && anyNarrator(h.level().getServer()))
            Chapters.happen(h);
    }

    // --- The vocabulary, filled in from vanilla ---

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        // The advancement's id is the subject; Happening.of fills in the remaining fields.
        happen(Happening.of("advancement", p, e.getAdvancement().id().toString(), p.position(), p.serverLevel()));
    }

    // LOWEST, and cancelled events included: a cancelled death of an RBD holder
    // is still reported, as a "loop".
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onDeath(LivingDeathEvent e) {
        // Deaths in client-side levels are ignored.
        if (!(e.getEntity().level() instanceof ServerLevel level))
            return;
        Entity victim = e.getEntity();
        Entity killer = e.getSource().getEntity();
        // The cause is empty when the damage type holder has no registry key.
        String cause = e.getSource().typeHolder().unwrapKey()
                .map(k -> k.location().toString()).orElse("");
        // A player victim can yield up to two happenings. A cancelled death of an RBD holder gives
        // only "loop". An uncancelled player death gives "death" and then also the "kill" below,
        // so one death is reported twice under different kinds.
        if (victim instanceof ServerPlayer vp) {
            // a cancelled death of an RBD holder
            if (e.isCanceled() && AuthData.isRbdHolder(vp))
                happen(new Happening("loop", vp, killer, vp, "", cause, null,
                        vp.position(), level, List.of()));
            if (e.isCanceled())
                return;
            happen(new Happening("death", vp, killer, vp, id(vp.getType()), cause, null,
                    vp.position(), level, List.of()));
        }
        // A cancelled death of a non-player, or of a player who is not an RBD holder, is reported
        // as nothing.
        if (e.isCanceled())
            return;
        // The player slot is null for mob or environmental kills, but the raw killer entity
        // (possibly null) is still passed as the actor.
        ServerPlayer by = killer instanceof ServerPlayer sp ? sp : null;
        happen(new Happening("kill", by, killer, victim, id(victim.getType()), cause, null,
                victim.position(), level, List.of()));
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        // The subject is the id of the dimension arrived in, and the position is where the player
        // now stands.
        happen(Happening.of("dimension", p, e.getTo().location().toString(), p.position(), p.serverLevel()));
    }

    // --- Who placed each container, for the steal watch below. ---

    private static final Map<BlockPos, UUID> PLACED_BY = new HashMap<>();

    /**
     * A placement is recorded in PLACED_BY only when a player placed it and the block entity now
     * at that position is a Container. A "place" happening goes out for every placement.
     */
    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level))
            return;
        String block = BuiltInRegistries.BLOCK.getKey(e.getPlacedBlock().getBlock()).toString();
        ServerPlayer p = e.getEntity() instanceof ServerPlayer sp ? sp : null;
        if (p != null && level.getBlockEntity(e.getPos()) instanceof Container) {
            // The key is made immutable because a mutable BlockPos key could change after
            // insertion and break later lookups.
            PLACED_BY.put(e.getPos().immutable(), p.getUUID());
            // Past 4096 entries the whole map is emptied. Every container placed before then has
            // no known owner, so taking from it is never reported as a steal.
            if (PLACED_BY.size() > 4096)
                PLACED_BY.clear(); // crude cap
        }
        happen(new Happening("place", p, e.getEntity(), null, block, "", null,
                Vec3.atCenterOf(e.getPos()), level, List.of()));
    }

    // --- A nether portal igniting. ---
    @SubscribeEvent
    public static void onPortal(BlockEvent.PortalSpawnEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level))
            return;
        // A portal happening has no player, actor or subject, only the fixed portal id and the
        // block centre.
        happen(new Happening("portal", null, null, null, "minecraft:nether_portal", "", null,
                Vec3.atCenterOf(e.getPos()), level, List.of()));
    }

    // --- A living thing breaking a block. ---
    @SubscribeEvent
    public static void onGrief(LivingDestroyBlockEvent e) {
        if (!(e.getEntity().level() instanceof ServerLevel level))
            return;
        // The broken block's id is the subject, and the breaker's entity type id goes in the
        // second text slot.
        happen(new Happening("griefed", null, e.getEntity(), null,
                BuiltInRegistries.BLOCK.getKey(e.getState().getBlock()).toString(),
                id(e.getEntity().getType()), null, Vec3.atCenterOf(e.getPos()), level, List.of()));
    }

    // --- A pickup: the item, the thrower, the book's author. ---
    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post e) {
        if (!(e.getPlayer() instanceof ServerPlayer p))
            return;
        ItemEntity ie = e.getItemEntity();
        // The original stack is the one from before the pickup, so the item id and book content
        // describe what was taken, not what may be left on the ground.
        ItemStack s = e.getOriginalStack();
        Entity thrower = ie.getOwner();
        WrittenBookContent book = s.get(DataComponents.WRITTEN_BOOK_CONTENT);
        // The author is empty for anything that is not a written book.
        String author = book == null ? "" : book.author();
        // The ItemEntity is the subject, and the thrower's UUID is also carried separately, or
        // null when the item has no owner.
        happen(new Happening("pickup", p, thrower, ie,
                BuiltInRegistries.ITEM.getKey(s.getItem()).toString(), author,
                thrower == null ? null : thrower.getUUID(), p.position(), p.serverLevel(), List.of()));
    }

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        happen(Happening.of("craft", p, BuiltInRegistries.ITEM.getKey(e.getCrafting().getItem()).toString(),
                p.position(), p.serverLevel()));
    }

    @SubscribeEvent
    public static void onEat(LivingEntityUseItemEvent.Finish e) {
        // Only finishing an item with a food component counts, so potions and other usable items
        // are skipped.
        if (!(e.getEntity() instanceof ServerPlayer p) || !e.getItem().has(DataComponents.FOOD))
            return;
        happen(Happening.of("eat", p, BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).toString(),
                p.position(), p.serverLevel()));
    }

    // Any living entity using a totem; the player is set only when it is one.
    @SubscribeEvent
    public static void onTotem(LivingUseTotemEvent e) {
        if (!(e.getEntity().level() instanceof ServerLevel level))
            return;
        ServerPlayer p = e.getEntity() instanceof ServerPlayer sp ? sp : null;
        // The totem user is both actor and subject; the player slot is null for mobs.
        happen(new Happening("totem", p, e.getEntity(), e.getEntity(),
                "minecraft:totem_of_undying", "", null,
                e.getEntity().position(), level, List.of()));
    }

    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        // The villager is actor and subject, but the position is the trading player's.
        happen(new Happening("trade", p, e.getAbstractVillager(), e.getAbstractVillager(),
                id(e.getAbstractVillager().getType()), "", null, p.position(),
                p.serverLevel(), List.of()));
    }

    // Animal breeding; villager births are caught separately below.
    @SubscribeEvent
    public static void onBreed(BabyEntitySpawnEvent e) {
        // A null child is guarded before its level is read.
        if (e.getChild() == null || !(e.getChild().level() instanceof ServerLevel level))
            return;
        ServerPlayer p = e.getCausedByPlayer() instanceof ServerPlayer sp ? sp : null;
        happen(new Happening("breed", p, e.getParentA(), e.getChild(),
                id(e.getChild().getType()), "", null, e.getChild().position(),
                level, List.of()));
    }

    // A newly joined baby villager is matched to its nearest adult villager as the parent.
    @SubscribeEvent
    public static void onVillagerBorn(EntityJoinLevelEvent e) {
        // Entities loaded from disk are excluded so that reloaded baby villagers in chunks are not
        // reported as new births.
        if (!(e.getEntity() instanceof Villager baby)
                || e.loadedFromDisk() || !baby.isBaby()
                || !(e.getLevel() instanceof ServerLevel level))
            return;
        // Candidates are living adult villagers within 6 blocks of the baby's bounding box.
        var parents = level.getEntitiesOfClass(Villager.class,
                baby.getBoundingBox().inflate(6), v -> v != baby && !v.isBaby() && v.isAlive());
        if (parents.size() < 2)
            return; // fewer than two adults nearby: not taken as a birth
        // Only the nearest adult becomes the actor; the second parent is not recorded.
        parents.sort(Comparator.comparingDouble(v -> v.distanceToSqr(baby)));
        happen(new Happening("breed", null, parents.get(0), baby,
                id(baby.getType()), "", null, baby.position(), level, List.of()));
    }

    // --- A conversion, both ends named. ---
    @SubscribeEvent
    public static void onConvert(LivingConversionEvent.Post e) {
        if (!(e.getEntity().level() instanceof ServerLevel level))
            return;
        happen(new Happening("convert", null, e.getEntity(), e.getOutcome(),
                id(e.getEntity().getType()), id(e.getOutcome().getType()), null,
                e.getEntity().position(), level, List.of()));
    }

    @SubscribeEvent
    public static void onLightning(EntityStruckByLightningEvent e) {
        if (!(e.getEntity().level() instanceof ServerLevel level))
            return;
        happen(new Happening("lightning", null, e.getLightning(), e.getEntity(),
                id(e.getEntity().getType()), "", null, e.getEntity().position(),
                level, List.of()));
    }

    // Summoned or triggered spawns only.
    @SubscribeEvent
    public static void onSpawn(FinalizeSpawnEvent e) {
        // every other spawn type is ignored
        MobSpawnType why = e.getSpawnType();
        if (why != MobSpawnType.MOB_SUMMONED
                && why != MobSpawnType.TRIGGERED)
            return;
        // The event gives a ServerLevelAccessor, and getLevel yields the ServerLevel that
        // Happening needs.
        ServerLevel level = e.getLevel().getLevel();
        happen(new Happening("spawn", null, e.getEntity(), e.getEntity(),
                id(e.getEntity().getType()), why.name(), null,
                e.getEntity().position(), level, List.of()));
    }

    @SubscribeEvent
    public static void onSleep(CanPlayerSleepEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        BlockPos bed = e.getPos();
        // this bed is another online player's respawn point
        boolean other = false;
        // Every online player is checked. One whose respawn position is null never matches, so
        // "other" is set only when the bed is someone else's set spawn.
        for (ServerPlayer online : p.server.getPlayerList().getPlayers())
            if (online != p && bed.equals(online.getRespawnPosition()))
                other = true;
        // The biome at the bed is the subject id, or empty when the biome has no key.
        happen(new Happening("sleep", p, null, null,
                p.serverLevel().getBiome(bed).unwrapKey()
                        .map(k -> k.location().toString()).orElse(""),
                other ? "other" : "", null, Vec3.atCenterOf(bed), p.serverLevel(), List.of()));
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent e) {
        ServerPlayer p = e.getPlayer();
        // The raw message text is carried as the second text field, so each chat message from any
        // player becomes a happening.
        happen(new Happening("chat", p, null, null, "", e.getRawText(), null,
                p.position(), p.serverLevel(), List.of()));
    }

    // An Authority use, together with the players who witnessed it.
    @SubscribeEvent
    public static void onAuthority(AbilityUsedEvent e) {
        ServerPlayer user = e.getPlayer();
        // The players returned by Narrator.witnesses become the happening's witness list, the only
        // handler here that fills it.
        List<ServerPlayer> saw = Narrator.witnesses(user, user.position());
        happen(new Happening("authority", user, user, null,
                e.getAuthority() == null ? "" : e.getAuthority().id().toString(), "",
                null, user.position(), user.serverLevel(), saw));
    }

    // During a live duel chapter between these two players, a blow that would bring the
    // victim to health 1 or below is clamped to leave them at 1, and the duel is reported.
    // Ordinary PvP is never touched.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDuelBlow(LivingDamageEvent.Pre e) {
        // Self-damage and blows from non-player sources are left alone.
        if (!(e.getEntity() instanceof ServerPlayer hit)
                || !(e.getSource().getEntity() instanceof ServerPlayer by) || hit == by)
            return;
        // This cheap test runs before duelling, which walks every bearer's chapters. With health
        // 10 and damage 4 the victim keeps 6, so the method returns. With health 5 and damage 6 it
        // would be -1, so the check continues.
        if (hit.getHealth() - e.getNewDamage() > 1f)
            return; // not the blow that would end it -- fight on, normally
        if (!duelling(hit, by))
            return;
        // cap the blow so a single strike cannot punch through to zero, then judge
        e.setNewDamage(Math.max(0f, hit.getHealth() - 1f));
        // The attacker is player and actor, and the victim is subject, with the victim's UUID in
        // the UUID slot. Each clamped blow reports again.
        happen(new Happening("duel", by, by, hit, "", "", hit.getUUID(), hit.position(),
                hit.serverLevel(), List.of()));
    }

    // A duel chapter between these two, in any online bearer's story.
    private static boolean duelling(ServerPlayer a, ServerPlayer b) {
        // A duel chapter in any bearer's active list counts, not only one belonging to the two
        // fighters.
        for (ServerPlayer player : a.server.getPlayerList().getPlayers()) {
            if (!VaingloryAuthority.is(player))
                continue;
            for (Chapter chapter : Chapters.active(player))
                if (chapter.type().equals("duel") && chapter.actors.contains(a.getUUID())
                        && chapter.actors.contains(b.getUUID()))
                    return true;
        }
        return false;
    }

    // --- The steal watch: a chest placed by another player is opened, fewer items are
    //   in it on close, and the owner is not nearby with line of sight. ---

    private record Opened(BlockPos pos, int count) {
    }

    /**
     * One pending open is kept per player, so a new open replaces an earlier unclosed entry.
     */
    private static final Map<UUID, Opened> OPEN = new HashMap<>();

    @SubscribeEvent
    public static void onOpen(PlayerContainerEvent.Open e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !(e.getContainer() instanceof ChestMenu menu))
            return;
        Container c = menu.getContainer();
        // Only containers that are block entities are tracked, keyed by their block position.
        if (c instanceof BlockEntity be)
            OPEN.put(p.getUUID(), new Opened(be.getBlockPos(), count(c)));
    }

    @SubscribeEvent
    public static void onClose(PlayerContainerEvent.Close e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        // The entry is removed before any other check, so it never outlives the close, even when
        // the closed menu is not a chest.
        Opened opened = OPEN.remove(p.getUUID());
        if (opened == null || !(e.getContainer() instanceof ChestMenu menu))
            return;
        UUID owner = PLACED_BY.get(opened.pos());
        // Totals are compared, not items. Opening with 20 and closing with 15 continues, while
        // closing with 20 or more returns.
        if (owner == null || owner.equals(p.getUUID()) || count(menu.getContainer()) >= opened.count())
            return; // unknown owner, own chest, or nothing taken
        ServerPlayer ownerP = p.server.getPlayerList().getPlayer(owner);
        // The owner counts as watching only when online, in the same level, less than 24 blocks
        // away (squared distance under 576) and with line of sight. An owner 30 blocks off, or
        // offline, lets the steal be reported.
        boolean seen = ownerP != null && ownerP.level() == p.level()
                && ownerP.distanceToSqr(p) < 24 * 24 && ownerP.hasLineOfSight(p);
        if (!seen)
            happen(new Happening("steal", p, p, null, "", "", owner,
                    p.position(), p.serverLevel(), List.of()));
    }

    /**
     * Stack counts are summed across all slots whatever the item, so swapping items one for one
     * leaves the total unchanged.
     */
    private static int count(Container c) {
        int total = 0;
        for (int i = 0; i < c.getContainerSize(); i++)
            total += c.getItem(i).getCount();
        return total;
    }
}
