/*
 * Sends each client-bound payload through VaingloryNetwork, then reads back what the client holds.
 * The test looks at the text that run returns for commands such as !hud and !render, or at the
 * static fields and lookups of ClientState. Most tests send a payload, assert its effect, then
 * send a zero or empty form, or fire a logout, and assert the effect is gone. Listeners added to
 * the event bus are removed in finally blocks, so a failed assert cannot leave one firing in later
 * tests.
 */
package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.VaingloryNetwork;
import com.alvevo.vainglory.pandora.PandoraEntity;
import com.alvevo.vainglory.pandora.VaingloryCorpse;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import org.junit.jupiter.api.Test;

/** Each client-bound payload, sent as the server sends it, reaches ClientNet.handle and changes what the client shows. */
class ClientNetTest extends Grounds {

    @Test
    void theStateFeedsTheThreadRibbon() {
        // The thread is set to 420 first so the state payload carries a number the HUD text can be
        // searched for.
        VData.setThread(dev, 420);
        VaingloryNetwork.state(dev);
        assertTrue(lines("!hud").contains("420"));
        // the client hears the binding change
        run("/vainglory take");
        // The ribbon drops 420 after take and shows it again after give with no further state
        // call, so the binding commands themselves must reach the client.
        assertFalse(lines("!hud").contains("420"));
        run("/vainglory give");
        assertTrue(lines("!hud").contains("420"));
    }

    @Test
    void waypointsAndImplantsPointTheWay() {
        // The waypoint sits 30 blocks east and the implant 12 blocks south of (X, Y, Z), which is
        // why the HUD is expected to print 30m and 12m.
        VaingloryNetwork.waypoint(dev, new BlockPos(X + 30, Y, Z), 400);
        VaingloryNetwork.implant(dev, "the old well", new BlockPos(X, Y, Z + 12), "", 400);
        String hud = run("!hud");
        assertTrue(hud.contains("Destination 30m") && hud.contains("the old well")
                && hud.contains("The place you remember 12m"), hud);
        // Empty words, a null place and a zero duration form the clearing implant.
        VaingloryNetwork.implant(dev, "", null, "", 0);
        assertFalse(run("!hud").contains("the old well"), "empty words clear the implant");
    }

    @Test
    void aFragmentAndASubtitleShowForAWhile() {
        VaingloryNetwork.fragment(dev, "Alex", -1);
        VaingloryNetwork.subtitle(dev, Component.literal("It was always so."), 40);
        String hud = run("!hud");
        assertTrue(hud.contains("A memory of Alex") && hud.contains("It was always so."), hud);
        // After 100 ticks, well past the subtitle's 40, the HUD either prints nothing or no longer
        // names Alex.
        run("tick 100");
        assertTrue(run("!hud").isEmpty() || !run("!hud").contains("Alex"));
    }

    @Test
    void heldClearsTheMovementInput() {
        // The local player's Input object is kept so keys can be set on it and checked across
        // ticks.
        Input in = Minecraft.getInstance().player.input;
        VaingloryNetwork.held(dev, 40);
        in.up = true;
        in.forwardImpulse = 1;
        run("tick 1");
        assertFalse(in.up);
        assertEquals(0, in.forwardImpulse);
        // A hold of 0 releases it, so the key pressed afterwards survives the next tick.
        VaingloryNetwork.held(dev, 0);
        in.up = true;
        run("tick 1");
        assertTrue(in.up, "a zero hold lets go");
        // Released again so a forward key does not stay pressed into later tests.
        in.up = false;
    }

    @Test
    void effectsFallBackToTheHudVeilsAndPeekShowsItsPicture() {
        // Both payloads set deadlines in ClientState that lie after ClientState.now.
        VaingloryNetwork.worldStop(dev);
        assertTrue(ClientState.worldStopUntil > ClientState.now);
        VaingloryNetwork.unmade(dev);
        assertTrue(ClientState.unmadeUntil > ClientState.now);
        run("tick 30");
        VaingloryNetwork.rewriteFx(dev, dev.position(), true, 0);
        // The rewrite payload sent with true and 0 makes worldStopUntil exactly six ticks past
        // now.
        assertEquals(ClientState.now + 6, ClientState.worldStopUntil, "the caster's own rewrite");
        VaingloryNetwork.flock(dev, dev.position(), dev.position().add(4, 0, 0));
        // The peek command must leave its picture line in the HUD text.
        run("/pandora peek");
        assertTrue(run("!hud").contains("You peek behind the page."));
    }

    @Test
    void unseenAndLooksFollowTheEntity() {
        LivingEntity pig = spawn(EntityType.PIG, 3);
        VaingloryNetwork.unseen(dev, pig.getId(), 40, false);
        assertTrue(ClientState.unseen(pig.getId()));
        // A zero duration clears the unseen mark at once.
        VaingloryNetwork.unseen(dev, pig.getId(), 0, false);
        assertFalse(ClientState.unseen(pig.getId()));
        // The look command reports a 30 s duration and leaves a look stored under the pig's id.
        assertTrue(run("/vainglory senses look " + pig.getUUID() + " @s").contains("30 s"));
        assertNotNull(ClientState.look(pig.getId()));
        VaingloryNetwork.unseen(dev, pig.getId(), 40, false);
        // Posting the logout event straight on the bus is enough for the client to drop both the
        // unseen marks and the looks.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(ClientState.unseen(pig.getId()), "leaving the server forgets what was unseen");
        assertNull(ClientState.look(pig.getId()), "and the looks");
    }

    @Test
    void anUnseenEntityShowsNoNameTag() {
        PandoraEntity pandora = spawn(VaingloryMod.PANDORA.get(), 2);
        Map<Integer, TriState> tag = new HashMap<>();
        Consumer<RenderNameTagEvent> asked = e -> tag.put(e.getEntity().getId(), e.getCanRender());
        // LOWEST priority runs this listener after the others, so it records the final answer for
        // each entity id.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, asked);
        try {
            run("!render");
            // DEFAULT means no listener decided; once Pandora is unseen the answer must become
            // FALSE, hiding her tag.
            assertEquals(TriState.DEFAULT, tag.get(pandora.getId()));
            VaingloryNetwork.unseen(dev, pandora.getId(), 40, false);
            run("!render");
            assertEquals(TriState.FALSE, tag.get(pandora.getId()));
        } finally {
            NeoForge.EVENT_BUS.unregister(asked);
            // The mark is cleared here so Pandora renders with her tag in later tests.
            VaingloryNetwork.unseen(dev, pandora.getId(), 0, false);
        }
    }

    @Test
    void posesPlayOnThePlayersLayerAndBendItsJoints() {
        // The pose command plays into the animation layer stored under vainglory_layer in the
        // local player's associated data.
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess
                .getPlayerAssociatedData(Minecraft.getInstance().player).get(VaingloryMod.id("vainglory_layer"));
        List<Boolean> armShown = new ArrayList<>();
        Consumer<RenderLivingEvent.Post<?, ?>> seen = e -> {
            // Each render of a player model records whether its right arm is visible.
            if (e.getRenderer().getModel() instanceof PlayerModel<?> m) armShown.add(m.rightArm.visible);
        };
        NeoForge.EVENT_BUS.addListener(seen);
        try {
            run("/vainglory pose vainglory_shoulder_fall");
            assertNotNull(layer.getAnimation());
            run("!render");
            // Exactly one player render is expected, and its right arm must be hidden.
            assertEquals(List.of(false), armShown, "the joints layer draws the bent arm instead");
        } finally {
            NeoForge.EVENT_BUS.unregister(seen);
        }
        // pose stop empties the layer, so getAnimation returns null again.
        run("/vainglory pose stop");
        assertNull(layer.getAnimation());
    }

    @Test
    void pandoraAndTheCorpseGoThroughTheirRenderers() {
        PandoraEntity pandora = spawn(VaingloryMod.PANDORA.get(), 2);
        VaingloryCorpse corpse = spawn(VaingloryMod.CORPSE.get(), -2);
        // Both entities get their state through setup and play before one render pass, whose
        // output must hold no error line.
        corpse.setup(dev, 200);
        pandora.play("appear");
        String out = run("!render");
        assertFalse(out.contains("[error]"), out);
    }
}
