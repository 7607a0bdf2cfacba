/*
 * Checks the anti-peek guard against a Pandora placed just above Dev and two blocks east. A look
 * held past the start-up grace sends Dev far away and posts the peek message. A look already held
 * when she came, one blocked by a block, one from eyes above her hem, one from her viewer, or one
 * made with the option off does not.
 */
package com.alvevo.vainglory.pandora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VaingloryConfig;
import com.alvevo.vainglory.VaingloryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** PeekGuard (antiPeek on): whoever keeps looking up into a settled Pandora is sent home with the peek signal. */
class PeekGuardTest extends Grounds {
    private PandoraEntity her;

    @BeforeEach
    void herOnAStep() {
        run("/pandora reset");
        VaingloryConfig.ANTI_PEEK.set(true);
        her = spawn(VaingloryMod.PANDORA.get(), 2);
        her.place(new Vec3(X + 2.5, Y + 1.5, Z + 0.5), 90);   // her hem above Dev's eyes, two blocks east
    }

    @AfterEach
    void off() {
        VaingloryConfig.ANTI_PEEK.set(false);
    }

    /** Dev looks up into her (east, 14 degrees up) or away (west). */
    private static void look(boolean in) {
        // Yaw -90 faces east toward her and pitch -14 tilts the eyes up; yaw 90 faces west with
        // the eyes level.
        dev.setYRot(in ? -90 : 90);
        dev.setXRot(in ? -14 : 0);
    }

    private static boolean home() {
        // Home means more than 10 blocks (a squared distance of 100) from the spot Dev started on.
        return dev.distanceToSqr(X + 0.5, Y, Z + 0.5) > 100;
    }

    @Test
    void aPeekHeldAfterTheGraceSendsHerHome() {
        look(false);
        run("tick 60");                      // antiPeekGraceTicks
        look(true);
        // Eleven ticks of looking are one short of the 12 needed, so the twelfth tick is the one
        // that sends Dev away.
        run("tick 11");
        assertTrue(!home(), "not yet: antiPeekSustainTicks is 12");
        run("tick 1");
        assertTrue(home());
        assertTrue(run("!hud").contains("You peek behind the page."));
    }

    @Test
    void onlyAnOutsidersDeliberateLookCounts() {
        look(true);
        run("tick 80");
        assertTrue(!home(), "already looking when she came: excused until she looks away");
        look(false);
        run("tick 1");
        BlockPos step = new BlockPos(X + 1, Y + 1, Z);
        level.setBlock(step, Blocks.STONE.defaultBlockState(), 3);
        look(true);
        run("tick 20");
        assertTrue(!home(), "a block between");
        level.removeBlock(step, false);
        dev.setPos(X + 0.5, Y + 0.5, Z + 0.5);
        dev.setXRot(0);
        run("tick 20");
        assertTrue(!home(), "eyes above her hem");
        dev.setPos(X + 0.5, Y, Z + 0.5);
        look(true);
        // Naming Dev as her viewer excuses a clear, held upward look.
        her.setViewer(dev);
        run("tick 20");
        assertTrue(!home(), "the one she performs for");
        her.setViewer(null);
        VaingloryConfig.ANTI_PEEK.set(false);
        run("tick 20");
        assertTrue(!home(), "antiPeek off");
    }
}
