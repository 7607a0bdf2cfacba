package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.death.VaingloryDeath;
import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Deeds records the effects, blasts, meals and item flow the host's events report, and undoes them together. */
class DeedsRecordsTest extends Grounds {
    /** The blast's centre, the wall it takes and the beef it destroys: six blocks west and four south of Dev. */
    private static final double BX = X - 5.5, BZ = Z + 4.5;
    private final BlockPos wall = new BlockPos(X - 6, Y, Z + 5);

    @AfterEach
    void tidy() {
        dev.getFoodData().setFoodLevel(20);
        count(Items.BREAD, -1);
        emptyEnderChest();
        level.getEntitiesOfClass(ItemEntity.class, new AABB(wall).inflate(12)).forEach(ItemEntity::discard);
        level.removeBlock(wall, false);
    }

    /** How many of the item Dev carries (max 0), or takes max of them (-1: all). */
    private static int count(Item item, int max) {
        return dev.getInventory().clearOrCountMatchingItems(s -> s.is(item), max, dev.inventoryMenu.getCraftSlots());
    }

    /** The wolf sets off a blast by the wall (the explosion and chunk mixins report its blocks). */
    private void blast(Wolf wolf) {
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        level.addFreshEntity(new ItemEntity(level, BX, Y, BZ - 1, new ItemStack(Items.BEEF)));
        Explosion ex = new Explosion(level, wolf, BX, Y, BZ, 2);
        ex.explode();
        ex.finalizeExplosion(true);
        assertTrue(level.getBlockState(wall).isAir() && beef() == 0);
    }

    /** Dev eats the bread in her hand; begun just after Deeds' 200-tick pruning, which drops a meal's snapshot. */
    private void eat() {
        run("tick " + (201 - dev.server.getTickCount() % 200));
        Items.BREAD.use(level, dev, InteractionHand.MAIN_HAND);
        run("tick 40");
    }

    private int beef() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(wall).inflate(3), i -> i.getItem().is(Items.BEEF)).size();
    }

    private Pig pigByTheWall() {
        Pig pig = spawn(EntityType.PIG, -4);
        pig.setPos(X - 3.5, Y, BZ);
        return pig;
    }

    @Test
    void neverCameHereUndoesItsEffectItsBlastAndTheMealItCost() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        Pig pig = pigByTheWall();
        pig.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600), wolf);
        dev.addEffect(new MobEffectInstance(MobEffects.LUCK, 600), dev);          // her own doing stays
        blast(wolf);
        assertTrue(pig.getHealth() < pig.getMaxHealth());
        // bitten by the wolf, she eats a bread soon after: the meal is the wolf's to answer for
        dev.invulnerableTime = 0;
        assertTrue(dev.hurt(wolf.damageSources().mobAttack(wolf), 2));
        dev.getFoodData().setFoodLevel(10);
        count(Items.BREAD, -1);
        dev.getInventory().add(new ItemStack(Items.BREAD));
        swapIntoHand(Items.BREAD);
        eat();
        assertEquals(15, dev.getFoodData().getFoodLevel());
        assertEquals(0, count(Items.BREAD, 0));

        run("/vainglory fact never_came_here " + wolf.getUUID());
        assertFalse(pig.hasEffect(MobEffects.WEAKNESS));
        assertEquals(pig.getMaxHealth(), pig.getHealth());
        assertTrue(level.getBlockState(wall).is(Blocks.STONE) && level.getBlockState(wall.below()).is(Blocks.STONE));
        assertEquals(1, beef(), "the beef the blast took is back");
        assertEquals(10, dev.getFoodData().getFoodLevel());
        assertEquals(1, count(Items.BREAD, 0), "the bread is given back");
        assertTrue(dev.removeEffect(MobEffects.LUCK));
    }

    @Test
    void wallNeverFellUndoesTheBlastButNotTheBiteOrTheEffect() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        Pig pig = pigByTheWall();
        pig.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600), wolf);
        pig.hurt(wolf.damageSources().mobAttack(wolf), 3);
        pig.invulnerableTime = 0;
        blast(wolf);
        run("tick 3"); // past the two ticks in which an item by a changed block counts as its drop
        ItemEntity coal = new ItemEntity(level, BX, Y, BZ, new ItemStack(Items.COAL, 2));
        level.addFreshEntity(coal);
        String out = run("/vainglory fact wall_never_fell");
        assertTrue(out.contains("wall_never_fell: done"), out);
        assertTrue(level.getBlockState(wall).is(Blocks.STONE));
        assertEquals(1, beef());
        assertEquals(pig.getMaxHealth() - 3, pig.getHealth());
        assertTrue(pig.hasEffect(MobEffects.WEAKNESS));
        // what the blast left is still the wolf's
        run("/vainglory fact never_came_here " + wolf.getUUID());
        assertFalse(pig.hasEffect(MobEffects.WEAKNESS));
        assertEquals(pig.getMaxHealth(), pig.getHealth());
        assertFalse(coal.isRemoved(), "loose coal nobody's deed made, by the blast and the bitten pig, stays");
    }

    @Test
    void herRiseUndoesWhatHerKillerDidJustBeforeTheBlow() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        Pig pig = pigByTheWall();
        pig.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 600), wolf);
        run("tick 20");
        pig.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600), wolf);
        blast(wolf);
        dev.hurt(wolf.damageSources().mobAttack(wolf), 25);
        assertTrue(VaingloryDeath.down(dev));
        run("tick 60");
        assertFalse(VaingloryDeath.down(dev));
        assertFalse(pig.hasEffect(MobEffects.WEAKNESS));
        assertTrue(level.getBlockState(wall).is(Blocks.STONE));
        assertTrue(pig.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "done well before the blow, it stays");
    }

    @Test
    void neverCameHereTakesBackWhatBecameOfItsDrop() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        count(Items.BREAD, -1);
        emptyEnderChest();
        // the wolf drops four breads in its tick (DeedsServerLevelMixin credits what happens in it), Dev picks them up
        ItemEntity drop = new ItemEntity(level, X + 2.5, Y, Z + 0.5, new ItemStack(Items.BREAD, 4));
        inTick(wolf, () -> level.addFreshEntity(drop));
        drop.playerTouch(dev);
        assertEquals(4, count(Items.BREAD, 0));
        swapIntoHand(Items.BREAD);
        ItemEntity tossed = dev.drop(dev.getMainHandItem().split(1), false);
        dev.getFoodData().setFoodLevel(10);
        eat();
        assertEquals(15, dev.getFoodData().getFoodLevel());
        dev.openMenu((id, inv, p) -> new ChestMenu(dev.getEnderChestInventory(), inv));
        dev.getEnderChestInventory().addItem(dev.getMainHandItem().split(1));
        dev.closeContainer();
        assertEquals(1, count(Items.BREAD, 0));

        run("/vainglory fact never_came_here " + wolf.getUUID());
        assertEquals(0, count(Items.BREAD, 0));
        assertEquals(0, dev.getEnderChestInventory().countItem(Items.BREAD));
        assertTrue(tossed.isRemoved());
        assertEquals(10, dev.getFoodData().getFoodLevel());
    }

    @Test
    void neverCameHereTakesBackWhatItsDropCookedInto() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        var recipes = new ArrayList<>(dev.server.getRecipeManager().getRecipes());
        dev.server.getRecipeManager().getRecipes().add(new RecipeHolder<>(VaingloryMod.id("beef"),
                new SmeltingRecipe(Ingredient.of(Items.BEEF), new ItemStack(Items.COOKED_BEEF))));
        BlockPos at = new BlockPos(X + 1, Y, Z + 2);
        level.setBlock(at, Blocks.FURNACE.defaultBlockState(), 3);
        FurnaceBlockEntity furnace = (FurnaceBlockEntity) level.getBlockEntity(at);
        try {
            count(Items.BEEF, -1);
            count(Items.COOKED_BEEF, -1);
            // the wolf drops two beef in its tick, Dev picks them up and puts them into a furnace with her own coal
            ItemEntity drop = new ItemEntity(level, X + 2.5, Y, Z + 0.5, new ItemStack(Items.BEEF, 2));
            inTick(wolf, () -> level.addFreshEntity(drop));
            drop.playerTouch(dev);
            dev.openMenu(furnace);
            assertEquals(2, count(Items.BEEF, -1));
            furnace.setItem(0, new ItemStack(Items.BEEF, 2));
            furnace.setItem(1, new ItemStack(Items.COAL));
            dev.closeContainer();
            run("tick 400");
            dev.openMenu(furnace);
            dev.getInventory().add(dev.containerMenu.getSlot(2).safeTake(64, 64, dev));
            dev.closeContainer();
            assertEquals(2, count(Items.COOKED_BEEF, 0));

            run("/vainglory fact never_came_here " + wolf.getUUID());
            assertEquals(0, count(Items.COOKED_BEEF, 0));
        } finally {
            dev.server.getRecipeManager().replaceRecipes(recipes);
            level.removeBlock(at, false);
            count(Items.COOKED_BEEF, -1);
        }
    }

    private static void emptyEnderChest() {
        for (int i = 0; i < dev.getEnderChestInventory().getContainerSize(); i++) dev.getEnderChestInventory().setItem(i, ItemStack.EMPTY);
    }

    /** Puts the first stack of the item Dev carries into her main hand (what was there takes its slot). */
    private static void swapIntoHand(Item item) {
        for (int i = 0; i < 36; i++) {
            ItemStack s = dev.getInventory().getItem(i);
            if (!s.is(item)) continue;
            dev.getInventory().setItem(i, dev.getMainHandItem());
            dev.setItemInHand(InteractionHand.MAIN_HAND, s);
            return;
        }
    }
}
