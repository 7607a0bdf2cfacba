package com.alvevo.vainglory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: the launcher loads the mod and a typed command reaches it. */
class StartTest extends Launched {

    @Test
    void typedCommandsReachTheModAndTheClient() {
        assertTrue(run("/vainglory give").contains("BOUND reauthvainglory:vainglory"));
        assertTrue(run("/vainglory thread").contains("Thread"));
        assertTrue(run("/vainglory knot").contains("[screen] KnotScreen"));
    }
}
