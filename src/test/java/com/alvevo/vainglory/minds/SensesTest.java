/*
 * Checks two Senses effects started with /vainglory fact: a_looks_like_b, which disguises two
 * creatures and keeps each targeting the other until it runs out, and looks_like_you, which gives
 * a mob dev's look, turns hunters within range onto it and keeps it from targeting her. Each test
 * ends with Senses.clearAll on the level so no look carries into the next test. The second test
 * also checks what a player who logs in later is told, by swapping PacketDistributor.toClient for
 * a recorder.
 */
package com.alvevo.vainglory.minds;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VaingloryNetwork.LookMsg;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Senses: a feud that keeps two creatures at each other while it lasts, and a decoy wearing Dev's look. */
class SensesTest extends Grounds {

    @AfterEach
    void clear() {
        Senses.clearAll(level);
    }

    @Test
    void aFeudKeepsThemAtEachOtherUntilItRunsOut() {
        Pig pig = spawn(EntityType.PIG, 3);
        Wolf wolf = spawn(EntityType.WOLF, 5);
        run("/vainglory fact a_looks_like_b " + pig.getUUID());
        assertTrue(Senses.disguised(pig) && Senses.disguised(wolf));
        assertSame(pig, wolf.getTarget());
        assertSame(wolf, pig.getTarget());
        wolf.setTarget(dev);
        // Twenty ticks after pointing the wolf at dev, the feud has set its target back to the
        // pig.
        run("tick 20");
        assertSame(pig, wolf.getTarget(), "the feud sets it back");
        run("tick 1200");                   // 60 s by default
        assertFalse(Senses.disguised(pig) || Senses.disguised(wolf));
        // Once the feud has run out, the same retarget sticks 40 ticks later.
        wolf.setTarget(dev);
        run("tick 40");
        assertSame(dev, wolf.getTarget());
    }

    @Test
    void aDecoyDrawsTheHuntNearHerAndNeverTurnsOnHer() {
        Pig pig = spawn(EntityType.PIG, 3);
        // One wolf stands near and one far, so only the near one is within the decoy's reach.
        Wolf near = spawn(EntityType.WOLF, -3), far = spawn(EntityType.WOLF, -30);
        pig.setTarget(dev);
        near.setTarget(dev);
        far.setTarget(dev);
        run("/vainglory fact looks_like_you " + pig.getUUID());
        assertTrue(Senses.disguised(pig));
        assertSame(pig, near.getTarget());
        assertSame(dev, far.getTarget(), "beyond 24 blocks");
        assertNull(pig.getTarget());
        // The decoy drops dev as a target even when it is set directly.
        pig.setTarget(dev);
        assertNull(pig.getTarget(), "it ignores the one it copies");

        // one who logs in later is told of the look, with the ticks left
        List<CustomPacketPayload> toAnn = new ArrayList<>();
        BiConsumer<ServerPlayer, CustomPacketPayload> was = PacketDistributor.toClient;
        ServerPlayer ann = new ServerPlayer(dev.server, level, new GameProfile(UUID.nameUUIDFromBytes("Ann".getBytes()), "Ann"));
        // The recorder keeps only Ann's packets and does not forward them; finally restores the
        // old sender and takes Ann off the server.
        PacketDistributor.toClient = (p, m) -> { if (p == ann) toAnn.add(m); };
        try {
            dev.server.getPlayerList().add(ann);
            // Posting the login event by hand runs the login handlers for Ann as if she had
            // joined.
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(ann));
        } finally {
            PacketDistributor.toClient = was;
            dev.server.getPlayerList().remove(ann);
            ann.discard();
        }
        // The look packet must name the pig and dev's UUID, with the ticks left above 1000 and at
        // most 1200.
        assertTrue(toAnn.stream().anyMatch(m -> m instanceof LookMsg l && l.entity() == pig.getId()
                && dev.getUUID().equals(l.asPlayer()) && l.ticks() > 1000 && l.ticks() <= 1200), toAnn.toString());
    }
}
