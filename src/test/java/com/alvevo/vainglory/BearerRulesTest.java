/*
 * Checks the bearer's config-driven rules against a live world: attacks that deal no damage, a
 * fall-damage window opened by a fact, a reduced mob notice range and mobs losing track of an
 * unseen target. Each test that changes a config value saves it first and puts it back in a
 * finally block, so later tests see the values they started with.
 */
package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The bearer's rules from config, and never_hurt_by_fall's window (VaingloryAuthority.onIncomingDamage). */
class BearerRulesTest extends Grounds {

    @Test
    void aBearersHitDoesNoDamageWithCannotAttackOn() {
        // Reads the current config value first so the finally block can restore it whatever the
        // asserts do.
        Wolf wolf = spawn(EntityType.WOLF, 2);
        boolean was = VaingloryConfig.NO_ATTACK.get();
        try {
            VaingloryConfig.NO_ATTACK.set(true);
            // With NO_ATTACK on, a player attack for 5 must leave the wolf at full health.
            wolf.hurt(dev.damageSources().playerAttack(dev), 5);
            assertEquals(wolf.getMaxHealth(), wolf.getHealth());
            VaingloryConfig.NO_ATTACK.set(false);
            // Clears the hurt cooldown so the second hit is not swallowed by the invulnerability
            // window an earlier hit may have started; without this the 5 damage could be skipped
            // and the next assert would fail for the wrong reason.
            wolf.invulnerableTime = 0;
            wolf.hurt(dev.damageSources().playerAttack(dev), 5);
            assertEquals(wolf.getMaxHealth() - 5, wolf.getHealth());
        } finally {
            VaingloryConfig.NO_ATTACK.set(was);
        }
    }

    @Test
    void aFallInsideNeverHurtByFallsWindowDoesNoDamage() {
        // A fall distance of 10 is well past the distance at which falls start to hurt, so without
        // the fact the next call would do damage.
        dev.fallDistance = 10;
        String out = run("/vainglory fact never_hurt_by_fall");
        dev.causeFallDamage(10, 1, dev.damageSources().fall());
        // The command output is the assert message, so a failed cast shows why.
        assertEquals(dev.getMaxHealth(), dev.getHealth(), out);
        run("tick 100");                     // the 5 s window is over
        // 100 ticks at 20 per second is the 5 s window, so the same fall now hurts.
        dev.causeFallDamage(10, 1, dev.damageSources().fall());
        assertTrue(dev.getHealth() < dev.getMaxHealth());
    }

    @Test
    void mobsMeasureABearerFromTheConfiguredFractionOfTheirRange() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        // A second player who does not carry Vainglory, built with a name-derived UUID and added
        // to the player list so she exists on the server.
        ServerPlayer ann = new ServerPlayer(dev.server, level, new GameProfile(UUID.nameUUIDFromBytes("Ann".getBytes()), "Ann"));
        ann.setPos(X - 1.5, Y, Z + 0.5);
        dev.server.getPlayerList().add(ann);
        double was = VaingloryConfig.MOB_NOTICE_FACTOR.get();
        boolean on = VaingloryConfig.MOB_NOTICE.get();
        try {
            VaingloryConfig.MOB_NOTICE.set(true);
            VaingloryConfig.MOB_NOTICE_FACTOR.set(0.3);
            // With the factor at 0.3 the bearer counts as 0.3 visible to the wolf; a non-bearer
            // stays at 1.0, and a player looking at another player is not scaled.
            assertEquals(0.3, dev.getVisibilityPercent(wolf), 1e-9);
            assertEquals(1.0, ann.getVisibilityPercent(wolf), 1e-9, "not a bearer");
            assertEquals(1.0, dev.getVisibilityPercent(ann), 1e-9, "players are not mobs");
            VaingloryConfig.MOB_NOTICE.set(false);
            // Turning MOB_NOTICE off restores full visibility even though the factor is still 0.3.
            assertEquals(1.0, dev.getVisibilityPercent(wolf), 1e-9);
        } finally {
            VaingloryConfig.MOB_NOTICE.set(on);
            VaingloryConfig.MOB_NOTICE_FACTOR.set(was);
            // The extra player is removed from the list and discarded so she does not stay online
            // for later tests.
            dev.server.getPlayerList().remove(ann);
            ann.discard();
        }
    }

    @Test
    void aMobHuntingHerForgetsHerOnceItHasNotSeenHerForMobForgetTicks() {
        // Two hunting wolves: the stone wall built next hides the bearer from the wolf named
        // behind, while the other keeps a clear view.
        Wolf behind = spawn(EntityType.WOLF, 4), inSight = spawn(EntityType.WOLF, -3);
        for (int dy = 0; dy < 3; dy++)
            for (int dz = -1; dz <= 1; dz++) level.setBlock(new BlockPos(X + 2, Y + dy, Z + dz), Blocks.STONE.defaultBlockState(), 3);
        try {
            behind.setTarget(dev);
            inSight.setTarget(dev);
            // After 50 ticks the hidden wolf still holds its target, which the assert message
            // gives as 60 by default.
            run("tick 50");
            assertSame(dev, behind.getTarget(), "not yet: 60 ticks by default");
            // 15 more ticks bring the total to 65, past 60, so the unseen wolf drops the target
            // while the one in sight keeps it.
            run("tick 15");
            assertNull(behind.getTarget());
            assertSame(dev, inSight.getTarget());
        } finally {
            // The wall is torn down in finally so later tests get open ground.
            for (int dy = 0; dy < 3; dy++)
                for (int dz = -1; dz <= 1; dz++) level.removeBlock(new BlockPos(X + 2, Y + dy, Z + dz), false);
        }
    }
}
