/*
 * Checks the memory, senses and beast commands by running them as dev and reading their chat
 * replies, the entities' targets and Senses.disguised. For memory fragments and implants it reads
 * the packets the server sends: sent records every packet while its commands run by wrapping
 * PacketDistributor.toClient, and fragments counts the FragmentMsg payloads in that record that
 * point back to dev. Time passes through run("tick n"), so the timed effects are checked in game
 * ticks, 20 to a second.
 */
package com.alvevo.vainglory.minds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VaingloryNetwork.FragmentMsg;
import com.alvevo.vainglory.VaingloryNetwork.ImplantMsg;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Memories (Minds), looks (Senses) and walking mobs (Beasts), through /vainglory memory|senses|beast. */
class MindsTest extends Grounds {

    @Test
    void aMemoryErasedIsGivenBack() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        // After the erase the wolf ignores setTarget on dev; the restore below makes the same call
        // stick.
        run("/vainglory memory erase " + wolf.getUUID());
        wolf.setTarget(dev);
        assertNull(wolf.getTarget(), "it never saw her");
        run("/vainglory memory restore " + wolf.getUUID());
        wolf.setTarget(dev);
        assertSame(dev, wolf.getTarget());
    }

    @Test
    void aDisguise() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        // The reply names a 30 s disguise; the test checks only that it is on and that senses
        // clear takes it off.
        assertTrue(run("/vainglory senses like " + wolf.getUUID()).contains("you look like them for 30 s"));
        assertTrue(Senses.disguised(dev));
        assertTrue(run("/vainglory senses clear").contains("you look like yourself"));
        assertFalse(Senses.disguised(dev));
    }

    @Test
    void aMobWalksToAPoint() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        // The point is a block centre, and the check straight after the command allows 0.1 of
        // distance, so the wolf must already be there without extra ticks.
        assertTrue(run("/vainglory beast go " + wolf.getUUID() + " " + (X + 6.5) + " " + Y + " " + (Z + 0.5))
                .contains("it goes there on its own"));
        assertTrue(wolf.position().distanceTo(new Vec3(X + 6.5, Y, Z + 0.5)) < 0.1);
    }

    @Test
    void theCommandsCheckWhatTheyAreGiven() {
        // The item entity serves as a target that is not living, to bring out the commands'
        // errors.
        ItemEntity beef = spawn(EntityType.ITEM, 2);
        beef.setItem(new ItemStack(Items.BEEF));
        Wolf wolf = spawn(EntityType.WOLF, 3);
        assertTrue(run("/vainglory senses like " + beef.getUUID()).contains("not a living thing"));
        // Both argument orders are tried, so the living check holds for either position.
        assertTrue(run("/vainglory senses look " + wolf.getUUID() + " " + beef.getUUID()).contains("both must be living things"));
        assertTrue(run("/vainglory senses look " + beef.getUUID() + " " + wolf.getUUID()).contains("both must be living things"));
        // @s is dev, a player, which beast go refuses as not a walking creature.
        assertTrue(run("/vainglory beast go @s " + X + " " + Y + " " + Z).contains("not a creature that walks"));
        // None of the refused commands leaves a disguise behind.
        assertFalse(Senses.disguised(dev) || Senses.disguised(wolf));
    }

    /** What the server sends each player while the lines run. */
    private static List<Object[]> sent(String... lines) {
        List<Object[]> out = new ArrayList<>();
        // The previous sender is kept and still called, so packets are delivered while recorded,
        // and finally puts it back even if a command throws.
        BiConsumer<ServerPlayer, CustomPacketPayload> was = PacketDistributor.toClient;
        PacketDistributor.toClient = (p, m) -> {
            out.add(new Object[] { p, m });
            was.accept(p, m);
        };
        try {
            for (String l : lines) run(l);
        } finally {
            PacketDistributor.toClient = was;
        }
        return out;
    }

    private static long fragments(List<Object[]> sent, ServerPlayer to) {
        // Counts only fragments sent to the given player whose sender name contains Dev and whose
        // entity id is dev's.
        return sent.stream().filter(s -> s[0] == to && s[1] instanceof FragmentMsg f
                && f.fromName().contains("Dev") && f.fromEntity() == dev.getId()).count();
    }

    @Test
    void aStolenMemoryComesBackInFragmentsForAWhile() {
        // 1800 ticks is 90 s, the end of the 30 to 90 s window in which the first fragment must
        // come.
        List<Object[]> sent = sent("/vainglory memory fragment Dev", "tick 1800");
        assertTrue(fragments(sent, dev) >= 1, "within 30 to 90 s");
        assertTrue(fragments(sent("tick 12000"), dev) >= 1);
        // By now 1800 + 12000 + 2400 = 16200 ticks, 13.5 min, have passed, well over 10 min, so
        // this last stretch brings no fragments.
        assertEquals(0, fragments(sent("tick 2400"), dev), "over 10 min after the theft");
    }

    @Test
    void anImplantedMemoryPointsTheWayUntilItIsGivenBack() {
        // Ann is made by hand and added to the player list, and finally removes and discards her
        // so she does not stay on the server.
        ServerPlayer ann = new ServerPlayer(dev.server, level, new GameProfile(UUID.nameUUIDFromBytes("Ann".getBytes()), "Ann"));
        ann.setPos(X + 2.5, Y, Z + 0.5);
        dev.server.getPlayerList().add(ann);
        try {
            // Implanting into dev herself is refused, reported as NOTHING.
            assertTrue(run("/vainglory memory implant Dev a dragon slept here").contains("remembers_never_happened: NOTHING"), "not on herself");
            List<Object[]> sent = sent("/vainglory memory implant Ann a dragon slept here", "tick 2400");
            // The implant packet must carry the words, dev's block position as the place, and a
            // length of 12000 ticks.
            assertTrue(sent.stream().anyMatch(s -> s[0] == ann && s[1] instanceof ImplantMsg m
                    && m.words().equals("a dragon slept here") && dev.blockPosition().equals(m.place()) && m.ticks() == 12000));
            assertTrue(fragments(sent, ann) >= 1, "and fragments of who planted it");
            sent = sent("/vainglory memory restore Ann", "tick 2400");
            // Restoring sends Ann an implant with empty words, and no fragments follow in the next
            // 2400 ticks.
            assertTrue(sent.stream().anyMatch(s -> s[0] == ann && s[1] instanceof ImplantMsg m && m.words().isEmpty()));
            assertEquals(0, fragments(sent, ann));
        } finally {
            dev.server.getPlayerList().remove(ann);
            ann.discard();
        }
    }
}
