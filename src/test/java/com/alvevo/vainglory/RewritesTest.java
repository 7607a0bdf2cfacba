/*
 * Calls Rewrites.cast directly for Dev at the FactsTest site and checks its Result, the Thread
 * charged and the cooldown left on Birthday. The sources differ. A COMMAND cast by a non-bearer
 * still succeeds, while KNOT casts are refused for a non-bearer or for no Thread, and a QUICK cast
 * is refused while the fact cools. Refusals and narration only show in what the next tick prints.
 * After each test, Birthday's cooldown is cleared and Thread is set to 600, because Dev is shared
 * by every test in the run.
 */
package com.alvevo.vainglory;

import static com.alvevo.vainglory.facts.FactsTest.X;
import static com.alvevo.vainglory.facts.FactsTest.Y;
import static com.alvevo.vainglory.facts.FactsTest.Z;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Rewrites.Result;
import com.alvevo.vainglory.facts.FactsTest;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules Rewrites.cast rests on (job 30): bearer, cooldown, Thread cost and scaling, targets, narration. */
class RewritesTest extends Launched {

    static final ResourceLocation BIRTHDAY = VaingloryMod.id("birthday");

    @BeforeEach
    void site() {
        FactsTest.onSite();
    }

    @AfterEach
    void back() {
        FactsTest.offSite();
        VData.setFactReady(dev, BIRTHDAY, 0, 0);
        VData.setThread(dev, 600);
    }

    static Result cast(ResourceLocation id, boolean area, Entity target, Rewrites.Source source) {
        return Rewrites.cast(dev, id, area, target, "", source);
    }

    /**
     * Ticks until Birthday is ready again; the value is zero or negative once it is ready.
     */
    static long left() {
        return VData.factReady(dev, BIRTHDAY) - dev.level().getGameTime();
    }

    @Test
    void castChecksTheBearerTheCooldownAndPricesTheThread() {
        VData.setThread(dev, 1000);
        run("/vainglory take");
        assertEquals(Result.NOT_BEARER, cast(BIRTHDAY, false, null, Rewrites.Source.KNOT));
        assertEquals(Result.DONE, cast(BIRTHDAY, false, null, Rewrites.Source.COMMAND));
        assertEquals(1000, VData.thread(dev));
        // The command cast charged no Thread and set no cooldown, so Birthday is ready at once.
        assertTrue(VData.factReady(dev, BIRTHDAY) <= dev.level().getGameTime());
        run("/vainglory give");
        assertEquals(Result.UNKNOWN, cast(VaingloryMod.id("no_such_fact"), false, null, Rewrites.Source.KNOT));

        // birthday costs 5 and cools 72000 ticks: at 1000 thread the cooldown is 0.7 of that
        assertEquals(Result.DONE, cast(BIRTHDAY, false, null, Rewrites.Source.KNOT));
        assertEquals(995, VData.thread(dev));
        // 72000 × 0.7 = 50400 ticks, and at 20 ticks a second that is the 2520.0s the refusal
        // prints on the next tick.
        assertEquals(50400, left());
        assertEquals(Result.COOLING, cast(BIRTHDAY, false, null, Rewrites.Source.QUICK));
        assertTrue(run("tick 1").contains("Birthday is cooling (2520.0s)"));
        assertEquals(995, VData.thread(dev));
        // under 250 the cost doubles and the cooldown is 1.5 times; under 100 the cost triples
        VData.setFactReady(dev, BIRTHDAY, 0, 0);
        VData.setThread(dev, 200);
        assertEquals(Result.DONE, cast(BIRTHDAY, false, null, Rewrites.Source.KNOT));
        // 5 × 2 = 10 Thread is taken from 200, and the cooldown is 72000 × 1.5 = 108000 ticks.
        assertEquals(190, VData.thread(dev));
        assertEquals(108000, left());
        VData.setFactReady(dev, BIRTHDAY, 0, 0);
        VData.setThread(dev, 50);
        assertEquals(Result.DONE, cast(BIRTHDAY, false, null, Rewrites.Source.KNOT));
        // 5 × 3 = 15 taken from 50 leaves 35.
        assertEquals(35, VData.thread(dev));
        VData.setFactReady(dev, BIRTHDAY, 0, 0);
        VData.setThread(dev, 0);
        // With Thread at 0 nothing is charged, and the message only comes with the next tick's
        // output.
        assertEquals(Result.NO_THREAD, cast(BIRTHDAY, false, null, Rewrites.Source.KNOT));
        assertTrue(run("tick 1").contains("Your thread has run out."));
    }

    @Test
    void targetsComeFromTheAimTheTouchAndTheArea() {
        Wolf wolf = FactsTest.spawn(EntityType.WOLF, 0, 10);
        assertEquals(Result.DONE, cast(VaingloryMod.id("always_tamed"), false, null, Rewrites.Source.COMMAND));
        assertTrue(wolf.isTame());
        // a touch fact does not reach the creeper 5 blocks off; nothing at all in view is no target
        Creeper creeper = FactsTest.spawn(EntityType.CREEPER, 0, 5);
        creeper.setTarget(dev);
        // The FAILED cast leaves the creeper still targeting Dev, and its reason is printed only
        // on the next tick.
        assertEquals(Result.FAILED, cast(VaingloryMod.id("forgot_target"), false, null, Rewrites.Source.COMMAND));
        assertTrue(run("tick 1").contains("Forgot Target needs a touch: get closer."));
        assertTrue(creeper.getTarget() == dev);
        creeper.discard();
        wolf.discard();
        // With the wolf and the creeper gone there is nothing in view, so the same cast that tamed
        // the wolf now fails.
        assertEquals(Result.FAILED, cast(VaingloryMod.id("always_tamed"), false, null, Rewrites.Source.COMMAND));
        assertTrue(run("tick 1").contains("Always Tamed has nothing to act on."));
        // an area cast reaches every living thing around the caster, and the caster first
        Pig near = FactsTest.spawn(EntityType.PIG, 3, -3), far = FactsTest.spawn(EntityType.PIG, 9, 0);
        // All three are set burning first, so the cast's reach shows as who stops burning. The pig
        // at 3, -3 goes out along with the caster, while the one 9 off keeps burning.
        for (Entity e : new Entity[] {dev, near, far}) e.setRemainingFireTicks(100);
        assertEquals(Result.DONE, cast(VaingloryMod.id("never_caught_fire"), true, null, Rewrites.Source.COMMAND));
        assertTrue(!dev.isOnFire() && !near.isOnFire() && far.isOnFire());
    }

    @Test
    void narrationReadsAsTheSentenceAndWitnessesRememberTheBefore() {
        // A second player three blocks off is close enough to be a witness, so the narration also
        // tells her how things stood before.
        ServerPlayer ann = FactsTest.join("Ann", 3, 0);
        dev.getFoodData().setFoodLevel(5);
        assertEquals(Result.DONE, cast(VaingloryMod.id("hot_meal"), false, null, Rewrites.Source.COMMAND));
        String said = run("tick 1");
        assertTrue(said.contains("Dev had just eaten a hot meal."), said);
        assertTrue(said.contains("You remember: Dev was hungry (5/20)."), said);
        assertFalse(said.contains("reauthvainglory."), said);
        // lastWitnesses holds the names of those told, here only the one other player.
        assertEquals("Ann", Rewrites.lastWitnesses);
        assertTrue(ann.isAlive());
    }
}
