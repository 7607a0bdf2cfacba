/*
 * Casts the builtin facts one family at a time through Rewrites.cast with the command source. Each
 * test runs on a stone floor far from spawn, entered through onSite and left through offSite.
 * Helpers spawn mobs and join extra server players at offsets from (X, Y, Z), recording them in
 * MADE so offSite can remove them, while put and at write and read blocks at the same offsets.
 * village plants a village start beside the floor for the facts that search for structures. The
 * site methods and helpers are public static, so they can be called from outside this class.
 */
package com.alvevo.vainglory.facts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.Rewrites;
import com.alvevo.vainglory.Rewrites.Result;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.minds.Minds;
import com.alvevo.vainglory.minds.Senses;
import com.alvevo.vainglory.story.Chapter;
import com.alvevo.vainglory.story.Chapters;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each family of builtin facts reaches its effect (job 31), cast as /vainglory fact does (Source.COMMAND). */
public class FactsTest extends Launched {

    /** A stone floor far from spawn, where Dev stands at (X, Y, Z) looking south (+z). */
    public static final int X = 3000, Y = 64, Z = 3000;
    /**
     * The overworld, set by onSite; every helper places things in it.
     */
    public static ServerLevel level;
    /**
     * Entities made by spawn and join, discarded in offSite; any players among them are also taken
     * off the player list.
     */
    static final List<Entity> MADE = new ArrayList<>();
    /**
     * Where the player stood, and in which level, before onSite moved her; offSite sends her back
     * there.
     */
    private static Vec3 was;
    private static ServerLevel wasIn;
    /**
     * The overworld day time at onSite, restored by offSite to every level without fixed time.
     */
    private static long day;

    @BeforeEach
    void site() {
        onSite();
    }

    @AfterEach
    void back() {
        offSite();
    }

    public static void onSite() {
        run("/vainglory give");
        level = dev.server.overworld();
        wasIn = dev.serverLevel();
        was = dev.position();
        day = level.getDayTime();
        // Builds 25 by 25 columns, stone under Y with three air blocks from Y up, so terrain and
        // blocks left by earlier tests are gone; the same 12 blocks each way is the box offSite
        // clears.
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = -12; dz <= 12; dz++) {
                level.setBlock(new BlockPos(X + dx, Y - 1, Z + dz), Blocks.STONE.defaultBlockState(), 3);
                for (int dy = 0; dy < 3; dy++) level.removeBlock(new BlockPos(X + dx, Y + dy, Z + dz), false);
            }
        // She stands at the centre of block (X, Z) with yaw 0, which faces south as the note on X,
        // Y, Z says.
        dev.teleportTo(level, X + 0.5, Y, Z + 0.5, 0, 0);
    }

    public static void offSite() {
        for (Entity e : MADE) {
            // Extra players have to leave the player list as well as be discarded.
            if (e instanceof ServerPlayer p) dev.server.getPlayerList().remove(p);
            e.discard();
        }
        MADE.clear();
        // Every other non-player entity in the floor box, such as dropped items or rockets the
        // facts made, is discarded too.
        level.getEntities((Entity) null, new AABB(X - 12, Y - 1, Z - 12, X + 12, Y + 3, Z + 12), e -> !(e instanceof Player))
                .forEach(Entity::discard);
        for (ServerLevel l : dev.server.getAllLevels()) if (!l.dimensionType().hasFixedTime()) l.setDayTime(day);
        // Every inventory slot is emptied so items do not carry into the next test.
        for (int i = 0; i < dev.getInventory().getContainerSize(); i++) dev.getInventory().setItem(i, ItemStack.EMPTY);
        dev.teleportTo(wasIn, was.x, was.y, was.z, 0, 0);
    }

    static Result cast(String id, Entity target, String arg) {
        // Casts as the player, with false as the third argument and the command source, and
        // returns the Result the asserts compare.
        return Rewrites.cast(dev, VaingloryMod.id(id), false, target, arg, Rewrites.Source.COMMAND);
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double dx, double dz) {
        // Placed at the centre of the block at that offset, at floor height Y.
        T e = type.create(level);
        e.setPos(X + 0.5 + dx, Y, Z + 0.5 + dz);
        level.addFreshEntity(e);
        MADE.add(e);
        return e;
    }

    public static ServerPlayer join(String name, double dx, double dz) {
        // The UUID is derived from the name, so the same name gives the same UUID in every test.
        ServerPlayer p = new ServerPlayer(dev.server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.setPos(X + 0.5 + dx, Y, Z + 0.5 + dz);
        dev.server.getPlayerList().add(p);
        MADE.add(p);
        return p;
    }

    static void put(int dx, int dy, int dz, BlockState s) {
        level.setBlock(new BlockPos(X + dx, Y + dy, Z + dz), s, 3);
    }

    static BlockState at(int dx, int dy, int dz) {
        return level.getBlockState(new BlockPos(X + dx, Y + dy, Z + dz));
    }

    /** A village_plains structure whose centre stands on the floor 9 blocks south-east of Dev. */
    public static void village() {
        // The village_plains entry is looked up and, if it is missing, added to the structure
        // registry.
        var reg = dev.server.registryAccess().registryOrThrow(Registries.STRUCTURE);
        var id = ResourceLocation.withDefaultNamespace("village_plains");
        Holder.Reference<Structure> v = reg.getHolder(id).orElseGet(() -> reg.add(id, new Structure()));
        var sets = level.getChunkSource().getGeneratorState().possibleStructureSets();
        // Only the first entry of each existing set is compared; if none is this structure, a
        // one-entry set is added so the structure is listed.
        if (sets.stream().noneMatch(h -> h.value().structures().get(0).structure() == v))
            sets.add(Holder.direct(new StructureSet(List.of(new StructureSet.StructureSelectionEntry(v, 1)))));
        // Old starts of this structure are dropped first, so repeated calls leave just one start.
        level.structureManager().starts().removeIf(s -> s.getStructureHolder() == v);
        // The box spans X+8 to X+10 and Z+8 to Z+10 at height Y, so its centre is (X+9, Y, Z+9),
        // the spot the found and compass tests expect.
        level.structureManager().addReference(new StructureStart(v, new BoundingBox(X + 8, Y, Z + 8, X + 10, Y, Z + 10)));
    }

    @Test
    void bodyFactsMendTheCaster() {
        dev.getFoodData().setFoodLevel(5);
        dev.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600, 0));
        dev.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 600, 0));
        dev.addEffect(new MobEffectInstance(MobEffects.BAD_OMEN, 600, 0));
        dev.setRemainingFireTicks(100);
        dev.setAirSupply(10);
        dev.fallDistance = 9;
        // Food rises from 5 to 20, and a second Hot Meal on a full bar does NOTHING.
        assertEquals(Result.DONE, cast("hot_meal", null, ""));
        assertEquals(20, dev.getFoodData().getFoodLevel());
        assertEquals(Result.NOTHING, cast("hot_meal", null, ""));
        assertEquals(Result.DONE, cast("slept_well", null, ""));
        assertFalse(dev.hasEffect(MobEffects.WEAKNESS));
        assertEquals(Result.DONE, cast("never_poisoned", null, ""));
        assertFalse(dev.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(Result.DONE, cast("never_cursed", null, ""));
        assertFalse(dev.hasEffect(MobEffects.BAD_OMEN));
        assertEquals(Result.DONE, cast("never_caught_fire", null, ""));
        assertFalse(dev.isOnFire());
        assertEquals(Result.DONE, cast("caught_breath", null, ""));
        assertEquals(300, dev.getAirSupply());
        assertEquals(Result.DONE, cast("never_hurt_by_fall", null, ""));
        // A fall distance of 9 is reset to 0, and the rewrite is recorded for the player.
        assertTrue(dev.fallDistance == 0 && FactsBody.fallRewritten(dev));
        assertEquals(Result.DONE, cast("always_rested", null, ""));
    }

    @Test
    void worldFactsChangeWeatherTimeAndBlocks() {
        level.setWeatherParameters(0, 6000, true, true);
        // With thunder on, rain_stopped alone fails, while storm_passed clears both rain and
        // thunder.
        assertEquals(Result.FAILED, cast("rain_stopped", null, ""));
        assertEquals(Result.DONE, cast("storm_passed", null, ""));
        assertFalse(level.isRaining() || level.isThundering());
        // Rain without thunder is the case rain_stopped accepts.
        level.setWeatherParameters(0, 6000, true, false);
        assertEquals(Result.DONE, cast("rain_stopped", null, ""));
        assertFalse(level.isRaining());
        long now = level.getDayTime();
        assertEquals(Result.DONE, cast("already_night", null, ""));
        // Night at 13000 is reached by moving forward, since the day time must also grow past its
        // old value.
        assertTrue(level.getDayTime() % 24000 == 13000 && level.getDayTime() > now);
        assertEquals(Result.DONE, cast("already_day", null, ""));
        // The time of day lands at 1000 within the 24000-tick day.
        assertEquals(1000, level.getDayTime() % 24000);

        // a door before Dev's eyes, a crop, farmland, fire, flowing water, primed TNT and a rocket in flight
        put(0, 0, 3, Blocks.OAK_DOOR.defaultBlockState());
        // The door's upper half is placed by hand, so both halves exist for the open check.
        put(0, 1, 3, Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        put(1, -1, 1, Blocks.FARMLAND.defaultBlockState());
        put(2, -1, 1, Blocks.FARMLAND.defaultBlockState());
        put(1, 0, 1, Blocks.WHEAT.defaultBlockState());
        put(-2, 0, 1, Blocks.FIRE.defaultBlockState());
        // Flowing water of level 3 sits next to a source block, to show that only the flowing
        // water is removed.
        put(-3, 0, 1, Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 3));
        put(-3, 0, 2, Blocks.WATER.defaultBlockState());
        Entity tnt = spawn(EntityType.TNT, -1, 1);
        Entity rocket = spawn(EntityType.FIREWORK_ROCKET, 1, -1);
        // The upward velocity makes the rocket one in flight.
        rocket.setDeltaMovement(new Vec3(0, 1, 0));
        assertEquals(Result.DONE, cast("door_open", null, ""));
        assertTrue(at(0, 0, 3).getValue(DoorBlock.OPEN) && at(0, 1, 3).getValue(DoorBlock.OPEN));
        assertEquals(Result.DONE, cast("door_closed", null, ""));
        assertFalse(at(0, 0, 3).getValue(DoorBlock.OPEN));
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS, 3));
        assertEquals(Result.DONE, cast("seed_planted", null, ""));
        // One of the three seeds is planted on the empty farmland at (2, -1, 1), leaving 2 in
        // hand.
        assertTrue(at(2, 0, 1).is(Blocks.WHEAT) && dev.getMainHandItem().getCount() == 2);
        assertEquals(Result.DONE, cast("harvest_ripe", null, ""));
        // The wheat at (1, 0, 1) is grown to age 7, the ripest stage.
        assertEquals(7, at(1, 0, 1).getValue(CropBlock.AGE));
        assertEquals(Result.DONE, cast("fire_never_was", null, ""));
        assertTrue(at(-2, 0, 1).isAir());
        assertEquals(Result.DONE, cast("water_settled", null, ""));
        assertTrue(at(-3, 0, 1).isAir() && at(-3, 0, 2).is(Blocks.WATER));
        Creeper lit = spawn(EntityType.CREEPER, 2, -2);
        lit.ignite();
        assertEquals(Result.DONE, cast("fuse_never_lit", null, ""));
        // The primed TNT entity at (-1, 1) is removed, and a TNT block stands where it was.
        assertTrue(tnt.isRemoved() && at(-1, 0, 1).is(Blocks.TNT));
        assertFalse(lit.isIgnited(), "a creeper lit by flint and steel is put out");
        assertEquals(Result.DONE, cast("arrow_never_shot", null, ""));
        assertTrue(rocket.isRemoved());
        // Before any blast there is no fallen wall to restore.
        assertEquals(Result.NOTHING, cast("wall_never_fell", null, ""));
        // a blast takes a wall block (the explosion and chunk mixins report it to Deeds)
        put(-4, 0, -2, Blocks.STONE.defaultBlockState());
        // The power 0.5 blast is centred inside the stone block at (-4, 0, -2), with the TNT
        // entity as its source.
        Explosion blast = new Explosion(level, tnt, X - 3.5, Y + 0.5, Z - 1.5, 0.5f);
        blast.explode();
        blast.finalizeExplosion(true);
        assertTrue(at(-4, 0, -2).isAir());
        assertEquals(Result.DONE, cast("wall_never_fell", null, ""));
        assertTrue(at(-4, 0, -2).is(Blocks.STONE));
    }

    @Test
    void placeFactsMoveTheCasterAndOthers() {
        Pig pig = spawn(EntityType.PIG, 6, 0);
        ServerPlayer ann = join("Ann", -8, 0);
        assertEquals(Result.DONE, cast("go_there", null, "~4 ~ ~"));
        // The ~4 is relative to her X + 0.5, so she ends at X + 4.5.
        assertEquals(X + 4.5, dev.getX(), 1e-6);
        // Two numbers are read as x and z, three as x, y and z; both casts land at floor height Y.
        assertEquals(Result.DONE, cast("already_there", null, (X - 2) + " " + (Z - 3)));
        assertEquals(new BlockPos(X - 2, Y, Z - 3), dev.blockPosition());
        assertEquals(Result.DONE, cast("already_there", null, (X + 1) + " " + Y + " " + (Z - 3)));
        assertEquals(new BlockPos(X + 1, Y, Z - 3), dev.blockPosition());
        // With the caster as target and a mob argument, she ends within 3.5 blocks of the pig.
        assertEquals(Result.DONE, cast("went_to", dev, "mob:minecraft:pig"));
        assertTrue(dev.distanceTo(pig) <= 3.5);
        Vec3 mine = dev.position(), its = pig.position();
        assertEquals(Result.DONE, cast("where_other_stood", pig, ""));
        // where_other_stood swaps the two positions exactly.
        assertTrue(dev.position().equals(its) && pig.position().equals(mine));
        assertEquals(Result.DONE, cast("already_beside_you", ann, ""));
        assertTrue(ann.distanceTo(dev) <= 3);
        village();
        assertEquals(Result.DONE, cast("found", dev, "structure:minecraft:village_plains"));
        // found moves her to the centre of the village start.
        assertEquals(new BlockPos(X + 9, Y, Z + 9), dev.blockPosition());
        its = pig.position();
        assertEquals(Result.DONE, cast("never_came_here", pig, ""));
        // never_came_here sends the pig at least 200 blocks away.
        assertTrue(pig.position().distanceTo(its) >= 200);
        assertEquals(Result.DONE, cast("changed_dimension", dev, "minecraft:the_nether"));
        assertEquals(Level.NETHER, dev.level().dimension());
        // went_home brings her from the nether back to the overworld.
        assertEquals(Result.DONE, cast("went_home", null, ""));
        assertEquals(Level.OVERWORLD, dev.level().dimension());
    }

    @Test
    void itemFactsFetchCookStowAndSend() {
        ServerPlayer ann = join("Ann", 2, 0);
        dev.getInventory().setItem(20, new ItemStack(Items.BREAD, 2));
        // The two breads in slot 20 move to the hand, emptying that slot.
        assertEquals(Result.DONE, cast("already_had_it", null, "minecraft:bread"));
        assertTrue(dev.getMainHandItem().is(Items.BREAD) && dev.getInventory().getItem(20).isEmpty());
        assertEquals(Result.DONE, cast("already_put_away", null, ""));
        assertTrue(dev.getMainHandItem().isEmpty() && dev.getEnderChestInventory().countItem(Items.BREAD) == 2);
        // The short name bread also matches, this time fetching from the ender chest.
        assertEquals(Result.DONE, cast("already_had_it", null, "bread"));
        assertTrue(dev.getMainHandItem().is(Items.BREAD) && dev.getEnderChestInventory().countItem(Items.BREAD) == 0);
        // letter_arrived sends the held stack to Ann, who ends with both breads.
        assertEquals(Result.DONE, cast("letter_arrived", ann, ""));
        assertTrue(dev.getMainHandItem().isEmpty() && ann.getInventory().countItem(Items.BREAD) == 2);

        // The recipe list is copied before a beef smelting recipe is added, and the finally block
        // puts the copy back.
        var recipes = new ArrayList<>(dev.server.getRecipeManager().getRecipes());
        dev.server.getRecipeManager().getRecipes().add(new RecipeHolder<>(VaingloryMod.id("beef"),
                new SmeltingRecipe(Ingredient.of(Items.BEEF), new ItemStack(Items.COOKED_BEEF))));
        dev.experienceLevel = 5;
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BEEF, 9));
        try {
            assertEquals(Result.DONE, cast("already_cooked", null, ""));
            assertTrue(dev.getMainHandItem().is(Items.COOKED_BEEF) && dev.getMainHandItem().getCount() == 9);
            // Cooking the 9 beef in hand costs levels: 5 falls to 3.
            assertEquals(3, dev.experienceLevel);
        } finally {
            dev.server.getRecipeManager().replaceRecipes(recipes);
        }
        village();
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COMPASS));
        assertEquals(Result.DONE, cast("always_known_way", null, "village plains"));
        // The held compass gets a lodestone target at the village centre, (X+9, Y, Z+9).
        assertEquals(new BlockPos(X + 9, Y, Z + 9), dev.getMainHandItem().get(DataComponents.LODESTONE_TRACKER).target().get().pos());
    }

    @Test
    void memoryFactsMakeOthersForget() {
        Wolf wolf = spawn(EntityType.WOLF, 1, 1);
        Creeper creeper = spawn(EntityType.CREEPER, -1, 1);
        Villager villager = spawn(EntityType.VILLAGER, 0, 2);
        ServerPlayer ann = join("Ann", 2, 0);
        // The wolf targets the player and the creeper targets Ann, while the villager remembers a
        // home 20 blocks south.
        wolf.setTarget(dev);
        creeper.setTarget(ann);
        villager.getBrain().setMemory(MemoryModuleType.HOME, GlobalPos.of(Level.OVERWORLD, new BlockPos(X, Y, Z + 20)));
        assertEquals(Result.DONE, cast("never_saw_you", wolf, ""));
        // Besides dropping its target, the mob is marked to ignore that entity.
        assertTrue(wolf.getTarget() == null && Minds.ignores(wolf, dev));
        assertEquals(Result.DONE, cast("forgot_target", creeper, ""));
        assertTrue(creeper.getTarget() == null && Minds.ignores(creeper, ann));
        assertEquals(Result.DONE, cast("forgot_place", villager, ""));
        assertFalse(villager.getBrain().hasMemoryValue(MemoryModuleType.HOME));
        // gives_memory_back removes the wolf's ignore mark.
        assertEquals(Result.DONE, cast("gives_memory_back", wolf, ""));
        assertFalse(Minds.ignores(wolf, dev));
        assertEquals(Result.DONE, cast("never_saw_you", ann, ""));
        assertEquals(Result.DONE, cast("remembers_never_happened", ann, "a dragon slept here"));
        // Cast through the command with Ann as target, the output carries the line about her
        // memory given back, and a second cast then finds nothing to give.
        assertTrue(run("/vainglory fact gives_memory_back Ann").contains("Dev gave your memory back"));
        assertEquals(Result.NOTHING, cast("gives_memory_back", ann, ""));
        creeper.setPos(X + 0.5, Y, Z + 9);
        // Once the creeper is moved 9 blocks south, forgot_target fails.
        assertEquals(Result.FAILED, cast("forgot_target", creeper, ""));
    }

    @Test
    void sensesFactsChangeHowThingsLook() {
        Pig pig = spawn(EntityType.PIG, 1, -3);
        Wolf wolf = spawn(EntityType.WOLF, 3, -3);
        Creeper creeper = spawn(EntityType.CREEPER, -2, -1);
        try {
            creeper.setTarget(dev);
            // Disguising as a pig marks the player as disguised.
            assertEquals(Result.DONE, cast("you_look_like", null, "mob:minecraft:pig"));
            assertTrue(Senses.disguised(dev));
            assertEquals(Result.DONE, cast("looks_like_you", pig, ""));
            // The creeper that targeted the player now targets the pig that looks like her.
            assertTrue(Senses.disguised(pig) && creeper.getTarget() == pig);
            assertEquals(Result.DONE, cast("a_looks_like_b", pig, ""));
            // a_looks_like_b leaves the wolf disguised and targeting the pig.
            assertTrue(Senses.disguised(wolf) && wolf.getTarget() == pig);
            creeper.setTarget(dev);
            assertEquals(Result.DONE, cast("looks_dead", null, ""));
            // looks_dead drops the creeper's target and makes it ignore the player.
            assertTrue(creeper.getTarget() == null && Minds.ignores(creeper, dev));
            // never_there does NOTHING while no other player is near, and is DONE once Ann has
            // joined.
            assertEquals(Result.NOTHING, cast("never_there", null, ""));
            ServerPlayer ann = join("Ann", 3, 0);
            assertEquals(Result.DONE, cast("never_there", null, ""));
            VaingloryNetwork.unseen(ann, dev.getId(), 0, true); // the one stand-in client heard Ann's packet too
        } finally {
            // Disguises in the level are cleared even when an assert fails.
            Senses.clearAll(level);
        }
    }

    @Test
    void beastFactsSendBeastsHomeAndAfterAScent() {
        Pig pig = spawn(EntityType.PIG, 3, 3);
        Creeper creeper = spawn(EntityType.CREEPER, -3, 0);
        pig.teleportTo(X + 10.5, Y, Z + 10.5);
        assertEquals(Result.DONE, cast("go_back", pig, ""));
        // After a teleport 7 blocks out on both axes, the pig is sent back to within 4.5 blocks of
        // its spawn point at offset (3, 3).
        assertTrue(pig.distanceToSqr(X + 3.5, Y, Z + 3.5) <= 4.5 * 4.5);
        // go_back fails for the creeper, while follow_scent takes it to within 3.5 blocks of the
        // pig.
        assertEquals(Result.FAILED, cast("go_back", creeper, ""));
        assertEquals(Result.DONE, cast("follow_scent", creeper, ""));
        assertTrue(pig.distanceTo(creeper) <= 3.5);
    }

    @Test
    void storyFactsPassAPageAndAGospel() {
        ServerPlayer ann = join("Ann", 2, 0);
        // Copies of the Chapters and Gospels lists are put back in finally, so the pages made here
        // do not carry over.
        Tag pages = VData.root(dev).getList("Chapters", Tag.TAG_COMPOUND).copy();
        Tag gospels = VData.root(dev).getList("Gospels", Tag.TAG_COMPOUND).copy();
        try {
            // A page argument that names no open page fails.
            assertEquals(Result.FAILED, cast("it_was_fate", ann, "page:none"));
            run("/vainglory chapter new prologue_witch");
            List<Chapter> active = Chapters.active(dev);
            // The newest active page, last in the list, is passed to Ann, and the next tick prints
            // its text.
            assertEquals(Result.DONE, cast("it_was_fate", ann, "page:" + active.get(active.size() - 1).id));
            assertTrue(run("tick 1").contains("A witch dies, and the story begins."));
            // gospel_written gives Ann one gospel item.
            assertEquals(Result.DONE, cast("gospel_written", ann, "gospel:reauthvainglory:prologue_witch"));
            assertEquals(1, ann.getInventory().countItem(VaingloryMod.GOSPEL.get()));
        } finally {
            VData.root(dev).put("Chapters", pages);
            VData.root(dev).put("Gospels", gospels);
        }
    }

    @Test
    void funFactsCelebrateTameCalmAndPutToBed() {
        Wolf wolf = spawn(EntityType.WOLF, 2, 2);
        Wolf angry = spawn(EntityType.WOLF, -2, 2);
        Villager villager = spawn(EntityType.VILLAGER, 0, -4);
        assertEquals(Result.DONE, cast("birthday", null, ""));
        assertEquals(1, dev.getInventory().countItem(Items.CAKE));
        // birthday gives one cake and launches three rockets within 3 blocks.
        assertEquals(3, level.getEntitiesOfClass(FireworkRocketEntity.class, dev.getBoundingBox().inflate(3)).size());
        assertEquals(Result.DONE, cast("always_tamed", wolf, ""));
        assertTrue(wolf.isTame() && dev.getUUID().equals(wolf.getOwnerUUID()));
        // A wolf the player already owns gives NOTHING.
        assertEquals(Result.NOTHING, cast("always_tamed", wolf, ""));
        // 400 ticks of anger plus a target make this wolf one that calmed_down has to settle.
        angry.setRemainingPersistentAngerTime(400);
        angry.setTarget(dev);
        assertEquals(Result.DONE, cast("calmed_down", null, ""));
        assertTrue(!angry.isAngry() && angry.getTarget() == null);
        villager.getGossips().add(dev.getUUID(), GossipType.MAJOR_NEGATIVE, 20);
        assertEquals(Result.DONE, cast("village_never_knew", null, ""));
        // A major negative gossip of 20 is wiped, leaving a reputation of 0.
        assertEquals(0, villager.getGossips().getReputation(dev.getUUID(), t -> true));
        put(1, 0, -2, Blocks.RED_BED.defaultBlockState());
        level.setDayTime(1000);
        // With a bed at (1, 0, -2), fell_asleep fails at day time 1000 and works at 13000.
        assertEquals(Result.FAILED, cast("fell_asleep", null, ""));
        level.setDayTime(13000);
        assertEquals(Result.DONE, cast("fell_asleep", null, ""));
        assertTrue(dev.isSleeping());
        assertEquals(Result.DONE, cast("already_woke_up", dev, ""));
        assertFalse(dev.isSleeping());
        // Given the villager as target, fell_asleep puts it to sleep.
        assertEquals(Result.DONE, cast("fell_asleep", villager, ""));
        assertTrue(villager.isSleeping());
    }
}
