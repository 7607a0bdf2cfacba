/*
 * Tests that the script command sends one ScriptMsg carrying the pages, an ok flag per page, the
 * chronicle and a how-to text. It also checks that nothing is sent once dev no longer bears the
 * book. Sends are captured by swapping PacketDistributor.toClient for a wrapper that records each
 * ScriptMsg and forwards every packet. The original is restored in finally.
 */
package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.VaingloryNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Job 39 (and 13): /vainglory script sends the pages, the chronicle and the how-to to the Script view. */
class ScriptViewTest extends StoryBase {

    @Test
    void theScriptViewCarriesThePagesTheChronicleAndTheHowTo() {
        List<VaingloryNetwork.ScriptMsg> sent = new ArrayList<>();
        // Kept so the wrapper can still deliver packets and finally can restore it.
        BiConsumer<ServerPlayer, CustomPacketPayload> wire = PacketDistributor.toClient;
        PacketDistributor.toClient = (p, m) -> {
            if (m instanceof VaingloryNetwork.ScriptMsg s) sent.add(s);
            wire.accept(p, m);
        };
        try {
            run("/vainglory chapter new prologue_witch");
            // Finishing the page adds the chronicle entry read below as msg.written.
            run("/vainglory chapter done");
            assertTrue(run("/vainglory script").contains("[screen] ScriptScreen"));
            VaingloryNetwork.ScriptMsg msg = sent.get(0);
            assertEquals(1, msg.pages().size());
            ScriptView.Page page = msg.pages().get(0);
            // The page opened directly is the main one, and prologue_witch has a kill condition.
            assertTrue(page.main() && page.type().equals("kill"));
            // Sentence and how-to travel as component JSON, turned into plain text by text().
            assertEquals("A witch dies, and the story begins.", text(page.sentence()));
            assertTrue(text(page.howTo()).contains("must be killed by"), text(page.howTo()));
            // One ok flag for the single page.
            assertEquals(List.of(true), msg.ok());
            assertTrue(text(msg.written().get(0)).contains("Dev saw the witch fall"));

            // only a bearer reads the Script
            run("/vainglory take");
            // After take, dev no longer bears the book, so no screen opens.
            assertFalse(run("/vainglory script").contains("[screen]"));
            // The count is unchanged, so the refused command sent no message.
            assertEquals(1, sent.size());
        } finally {
            PacketDistributor.toClient = wire;
            // Gives the book back so later tests start as bearers.
            run("/vainglory give");
        }
    }

    /**
     * Parses component JSON with an empty registry set and returns its plain string.
     */
    static String text(String json) {
        return Component.Serializer.fromJson(json, RegistryAccess.EMPTY).getString();
    }
}
