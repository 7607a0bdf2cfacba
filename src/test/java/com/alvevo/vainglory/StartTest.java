/*
 * Checks that the launched server has the mod in place. Commands answer, the client opens the Knot
 * screen, and the mod's payloads, facts, item, entity type and the pandora command are registered.
 * A config file loaded at run time also changes what /vainglory mp reports. The counts asserted
 * are exact, so adding or removing a payload or fact means changing them here.
 */
package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.facts.Facts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the launcher loads the mod, its registrations and its config, and a typed command reaches it. */
class StartTest extends Launched {

    @Test
    void typedCommandsReachTheModAndTheClient() {
        // Taking the band first makes give bind anew and print BOUND, whatever state earlier tests
        // left.
        run("/vainglory take");
        assertTrue(run("/vainglory give").contains("BOUND reauthvainglory:vainglory"));
        assertTrue(run("/vainglory thread").contains("Thread"));
        assertTrue(run("/vainglory knot").contains("[screen] KnotScreen"));
    }

    @Test
    void loadingRegistersPayloadsFactsEntriesAndCommands() {
        // Payloads are counted by the mod's namespace and by direction across everything
        // registered: 16 the server sends and 5 it receives.
        long toClient = PayloadRegistrar.REGISTERED.values().stream()
                .filter(r -> r.type().id().getNamespace().equals(VaingloryMod.MOD_ID) && r.toClient()).count();
        long toServer = PayloadRegistrar.REGISTERED.values().stream()
                .filter(r -> r.type().id().getNamespace().equals(VaingloryMod.MOD_ID) && !r.toClient()).count();
        assertEquals(16, toClient);
        assertEquals(5, toServer);
        assertEquals(55, Facts.all().size());
        assertNotNull(VaingloryAuthority.authority());
        assertEquals(VaingloryMod.id("gospel"), BuiltInRegistries.ITEM.getKey(VaingloryMod.GOSPEL.get()));
        assertEquals(VaingloryMod.id("pandora"), BuiltInRegistries.ENTITY_TYPE.getKey(VaingloryMod.PANDORA.get()));
        // The parser's "Unknown or incorrect" reply would mean the pandora command is not
        // registered.
        assertFalse(run("/pandora odds").contains("Unknown or incorrect"));
    }

    @Test
    void theConfigFileChangesBehaviour(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("reauthvainglory-common.toml");
        Files.writeString(file, "[multiplayer]\nbystanderRadius = 40\n");
        VaingloryConfig.SPEC.load(file);
        try {
            assertTrue(run("/vainglory mp").contains("radius 40"));
        } finally {
            // Loading a file that does not exist drops the 40, and the radius reads 24 again for
            // the rest of the run.
            VaingloryConfig.SPEC.load(dir.resolve("absent.toml"));
        }
        assertTrue(run("/vainglory mp").contains("radius 24"));
    }
}
