/*
 * Checks that the periodic Pandora check, run from the player tick, starts a visit on the exact
 * tick it falls due, and that the visit offers Vainglory. The test first stores Dev's binding, box
 * count and four config values. It then forces a certain visit and drives ticks through run. The
 * finally block puts all of it back so later tests see the old state.
 */
package com.alvevo.vainglory.pandora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** Pandora's clock, counted on the player tick, reaches a visit. */
class PandoraEventTest extends Launched {

    @Test
    void herClockReachesAVisit() {
        // Vainglory is offered only while another Sin is still free; this one is never reached by affinity.
        AuthorityRegistry.register(Authority.builder(ResourceLocation.fromNamespaceAndPath("test", "pride"),
                "authority.test.pride").colour(ChatFormatting.RED).threshold(100).build());
        boolean wasBound = VaingloryAuthority.is(dev);
        int boxes = AuthData.getBoxesTouched(dev);
        int checkTicks = VaingloryConfig.EVENT_CHECK_TICKS.get(), peace = VaingloryConfig.EVENT_PEACE_TICKS.get();
        double chance = VaingloryConfig.EVENT_CHANCE.get(), vainglory = VaingloryConfig.VAINGLORY_CHANCE.get();
        // A check every 200 ticks, with no peace period and both chances at 1.0, makes the first
        // due check certain to start a visit and certain to pick Vainglory.
        VaingloryConfig.EVENT_CHECK_TICKS.set(200);
        VaingloryConfig.EVENT_PEACE_TICKS.set(0);
        VaingloryConfig.EVENT_CHANCE.set(1.0);
        VaingloryConfig.VAINGLORY_CHANCE.set(1.0);
        try {
            run("/vainglory take");
            run("/pandora boxes 1");
            run("/pandora reset");      // the clock at 0, then the command's 20 ticks
            // Adding 179 ticks to the command's 20 reaches tick 199, one short of the 200-tick
            // check, so no scene has started yet; the single tick after it makes 200.
            run("tick 179");
            assertFalse(PandoraScenes.in(dev));
            run("tick 1");
            assertTrue(PandoraScenes.in(dev));
            assertEquals(VaingloryAuthority.VAINGLORY, PandoraScenes.seats().get(dev.getUUID()).id());
        } finally {
            VaingloryConfig.EVENT_CHECK_TICKS.set(checkTicks);
            VaingloryConfig.EVENT_PEACE_TICKS.set(peace);
            VaingloryConfig.EVENT_CHANCE.set(chance);
            VaingloryConfig.VAINGLORY_CHANCE.set(vainglory);
            AuthData.setBoxesTouched(dev, boxes);
            run("/pandora reset");
            run(wasBound ? "/vainglory give" : "/vainglory take");
        }
    }
}
