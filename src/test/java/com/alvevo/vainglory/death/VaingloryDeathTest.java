/*
 * Drives a bearer's death through damage, ticks, key presses and the death commands, counting
 * corpses near the player after each step. A blow of 25 leaves a corpse and a down window that
 * ends in a full-health rise, and a blow of 40 leaves none. A logout or a rewrite press ends the
 * window early.
 */
package com.alvevo.vainglory.death;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.client.Keybinds;
import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.pandora.VaingloryCorpse;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** A fatal blow to a bearer: a corpse (or nothing, unmade), then the rise or the shoulder. */
class VaingloryDeathTest extends Grounds {

    /**
     * Looks for corpses within 4 blocks of the player's box, close enough to catch one left where
     * she fell.
     */
    private List<VaingloryCorpse> corpses() {
        return level.getEntitiesOfClass(VaingloryCorpse.class, dev.getBoundingBox().inflate(4));
    }

    @Test
    void aFatalBlowLeavesACorpseAndTheWindowEndsWithTheRise() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        // A blow of 25 is fatal, yet the player stays alive in the down state, invisible beside
        // her corpse.
        dev.hurt(wolf.damageSources().mobAttack(wolf), 25);
        assertTrue(dev.isAlive());
        assertTrue(VaingloryDeath.down(dev));
        assertEquals(1, corpses().size());
        assertEquals(dev.getUUID(), corpses().get(0).owner().orElseThrow());
        assertTrue(dev.isInvisible());
        assertFalse(dev.hurt(wolf.damageSources().mobAttack(wolf), 5), "nothing hurts her while down");

        // After 60 ticks the window is over: the corpse is gone, she is visible at full health,
        // and the rise line is printed.
        String out = run("tick 60");
        assertFalse(VaingloryDeath.down(dev));
        assertFalse(dev.isInvisible());
        assertTrue(corpses().isEmpty());
        assertEquals(dev.getMaxHealth(), dev.getHealth());
        assertTrue(out.contains("never died."), out);

        // a blow past annihilate_damage leaves no corpse
        dev.hurt(wolf.damageSources().mobAttack(wolf), 40);
        assertTrue(VaingloryDeath.down(dev));
        assertTrue(corpses().isEmpty());
        // Without a corpse the window is over within 20 ticks, and its line is printed.
        assertTrue(run("tick 20").contains("was never there."));
        assertFalse(VaingloryDeath.down(dev));

        // a logout rises her at once
        dev.hurt(wolf.damageSources().mobAttack(wolf), 25);
        // Posted straight on the bus, the logout raises her at once with no ticks.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(dev));
        assertFalse(VaingloryDeath.down(dev));
        assertFalse(dev.isInvisible());
        assertTrue(corpses().isEmpty());
    }

    @Test
    void aRewritePressWhileDownTakesTheShoulder() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        dev.hurt(wolf.damageSources().mobAttack(wolf), 25);
        // Hot Meal on the active card and food at 5 let the test see whether the press also cast
        // the card.
        VData.setQuick(dev, VData.activeQuick(dev), VaingloryMod.id("hot_meal"));
        dev.getFoodData().setFoodLevel(5);
        Keybinds.SLOTS[0].setDown(true);           // REWRITE, held a few ticks
        run("tick 4");
        Keybinds.SLOTS[0].setDown(false);
        run("tick 6");                             // the release reaches the server
        assertEquals(5, dev.getFoodData().getFoodLevel(), "the press the shoulder took casts no quick slot");
        assertFalse(VaingloryDeath.down(dev));
        assertTrue(corpses().isEmpty());
        // The shoulder places her next to the attacker instead of leaving a corpse.
        assertTrue(dev.distanceTo(wolf) < 1.5, "behind the attacker's shoulder");
        assertTrue(dev.hasEffect(MobEffects.SLOW_FALLING));
        assertFalse(dev.isInvisible());
        assertFalse(dev.hurt(wolf.damageSources().mobAttack(wolf), 1), "nothing hurts her on the shoulder");
        run("tick 90");
        assertTrue(dev.hurt(wolf.damageSources().mobAttack(wolf), 1), "the shoulder has ended");
    }

    @Test
    void theDeathStagingOnDemand() {
        run("/vainglory death fake");
        assertEquals(1, corpses().size());
        run("tick 60");
        assertTrue(corpses().isEmpty());
        assertTrue(run("/vainglory death annihilate").contains("was never there."));
        assertTrue(corpses().isEmpty());
        // With no mob within 12 blocks the shoulder command refuses; the wolf spawned next lets it
        // run.
        assertTrue(run("/vainglory death shoulder").contains("(no mob within 12 blocks: the shoulder needs someone)"));
        run("tick 60");
        dev.teleportTo(X + 0.5, Y, Z + 0.5); // the rise may have landed it far off on the floor
        Wolf wolf = spawn(EntityType.WOLF, 2);
        run("/vainglory death shoulder");
        assertFalse(VaingloryDeath.down(dev));
        assertTrue(dev.distanceTo(wolf) < 1.5);
        // These last ticks let the shoulder run out so it does not carry into other tests.
        run("tick 90");
    }
}
