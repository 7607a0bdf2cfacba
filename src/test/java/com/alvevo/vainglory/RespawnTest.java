/*
 * Binds a second player, gives her Thread 350 and a quick slot, lets her die for real and respawns
 * her. It then checks that the new ServerPlayer the player list returns still holds the band, the
 * Thread and the slot. Dev's band is taken first and given back at the end only if Dev held it
 * before.
 */
package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import org.junit.jupiter.api.Test;

/** A bearer's Vainglory (authcore's band, and VData: the Thread, the quick slots) is carried over to the player made anew on respawn. */
class RespawnTest extends Launched {

    @Test
    void theBandTheThreadAndTheQuickSlotsSurviveDeathAndRespawn() {
        PlayerList list = dev.server.getPlayerList();
        ServerPlayer ines = new ServerPlayer(dev.server, dev.serverLevel(), new GameProfile(UUID.nameUUIDFromBytes("Ines".getBytes()), "Ines"));
        list.add(ines);
        boolean devBound = VaingloryAuthority.is(dev);
        run("/vainglory take"); // one bearer at a time
        run("/vainglory give Ines");
        VData.setThread(ines, 350);
        VData.setQuick(ines, 0, VaingloryMod.id("rain_stopped"));
        // The death-undoing setting is saved and turned off so the fall kills her, and the finally
        // puts it back even if the death or the respawn throws.
        boolean staged = VaingloryConfig.DEATH_NEVER_HAPPENED.get();
        VaingloryConfig.DEATH_NEVER_HAPPENED.set(false); // her death stands
        ServerPlayer back;
        try {
            ines.hurt(ines.damageSources().fall(), 100);
            assertFalse(ines.isAlive());
            back = list.respawn(ines);
        } finally {
            VaingloryConfig.DEATH_NEVER_HAPPENED.set(staged);
        }
        // Respawn returns a different object, so the values checked below were carried over to it
        // rather than kept on the dead player.
        assertNotSame(ines, back);
        assertSame(back, list.getPlayerByName("Ines"));
        assertTrue(back.isAlive() && VaingloryAuthority.is(back));
        assertEquals(350, VData.thread(back));
        assertEquals(VaingloryMod.id("rain_stopped"), VData.quick(back, 0));
        run("/vainglory take Ines");
        list.remove(back);
        back.discard();
        if (devBound) run("/vainglory give");
    }
}
