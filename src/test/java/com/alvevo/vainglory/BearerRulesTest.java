package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import org.junit.jupiter.api.Test;

/** The bearer's rules from config, and never_hurt_by_fall's window (VaingloryAuthority.onIncomingDamage). */
class BearerRulesTest extends Grounds {

    @Test
    void aBearersHitDoesNoDamageWithCannotAttackOn() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        boolean was = VaingloryConfig.NO_ATTACK.get();
        try {
            VaingloryConfig.NO_ATTACK.set(true);
            wolf.hurt(dev.damageSources().playerAttack(dev), 5);
            assertEquals(wolf.getMaxHealth(), wolf.getHealth());
            VaingloryConfig.NO_ATTACK.set(false);
            wolf.invulnerableTime = 0;
            wolf.hurt(dev.damageSources().playerAttack(dev), 5);
            assertEquals(wolf.getMaxHealth() - 5, wolf.getHealth());
        } finally {
            VaingloryConfig.NO_ATTACK.set(was);
        }
    }

    @Test
    void aFallInsideNeverHurtByFallsWindowDoesNoDamage() {
        dev.fallDistance = 10;
        String out = run("/vainglory fact never_hurt_by_fall");
        dev.causeFallDamage(10, 1, dev.damageSources().fall());
        assertEquals(dev.getMaxHealth(), dev.getHealth(), out);
        run("tick 100");                     // the 5 s window is over
        dev.causeFallDamage(10, 1, dev.damageSources().fall());
        assertTrue(dev.getHealth() < dev.getMaxHealth());
    }
}
