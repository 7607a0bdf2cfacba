/*
 * Loads fact files from a test data folder, casts the one that uses every step type and checks
 * each effect. It then reloads the normal data folder, after which the test facts are gone again.
 */
package com.alvevo.vainglory.facts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.Rewrites;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.story.Chapters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Data-pack facts (job 32): a folder of fact files, each step type reaching its effect. */
class DataFactsTest extends Launched {

    @Test
    void aDataFactRunsEveryStepTypeAndABrokenFileIsSkipped() {
        // the test's own data folder, loaded the way the host reloads data packs
        new DataFacts().reload(new MultiPackResourceManager("datafacts/data"));
        try {
            // The broken file is skipped while the rest of the folder still loads.
            assertNull(Facts.get("vainglory_test:broken"));
            // Slowness, 10 health, food 1 and fire are the starting values the steps are expected
            // to change.
            dev.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 600, 0));
            dev.setHealth(10);
            dev.getFoodData().setFoodLevel(1);
            dev.setRemainingFireTicks(100);
            assertEquals(Rewrites.Result.DONE, Rewrites.cast(dev, ResourceLocation.parse("vainglory_test:every_step"),
                    false, null, "", Rewrites.Source.COMMAND));
            assertEquals(1, dev.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
            assertFalse(dev.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            // The asserts expect health to go from 10 to 14, food from 1 to 6 with saturation 6,
            // two bread, and a thread of 321.
            assertEquals(14, dev.getHealth());
            assertEquals(6, dev.getFoodData().getFoodLevel());
            assertEquals(6, dev.getFoodData().getSaturationLevel());
            assertEquals(2, dev.getInventory().countItem(Items.BREAD));
            assertEquals(321, VData.thread(dev));
            assertTrue(Chapters.hasMark(dev, "every_step"));
            assertFalse(dev.isOnFire());
        } finally {
            // The finally block restores the normal data, plus the player's speed, health,
            // inventory and a thread of 600, even when an assert fails.
            new DataFacts().reload(new MultiPackResourceManager("data"));
            dev.removeEffect(MobEffects.MOVEMENT_SPEED);
            dev.setHealth(dev.getMaxHealth());
            for (int i = 0; i < dev.getInventory().getContainerSize(); i++) dev.getInventory().setItem(i, ItemStack.EMPTY);
            VData.setThread(dev, 600);
        }
        // After the reload the test-only fact is no longer registered.
        assertNull(Facts.get("vainglory_test:every_step"));
    }
}
