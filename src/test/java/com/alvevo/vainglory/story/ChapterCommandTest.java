/*
 * Runs each chapter subcommand in turn on Dev's page list and checks the text it returns, so each
 * step sees the pages left by the step before it.
 */
package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 12 and 14: /vainglory chapter list|new|done|fail|stall|clear|templates|give|chronicle and /vainglory gospel. */
class ChapterCommandTest extends StoryBase {

    @Test
    void theChapterCommandsWriteReadAndEndPages() {
        assertTrue(run("/vainglory chapter list").contains("no open pages"));
        assertTrue(run("/vainglory chapter templates").contains("reauthvainglory:prologue_witch"));
        assertTrue(run("/vainglory chapter new prologue_witch").contains("a new page: A witch dies, and the story begins."));
        // An unknown template id is refused with a message rather than an error.
        assertTrue(run("/vainglory chapter new nowhere").contains("nowhere does not fit now"));
        assertTrue(run("/vainglory chapter list").contains("1. [kill, main] A witch dies, and the story begins."));
        assertTrue(run("/vainglory chapter done 3").contains("no page 3"));
        // Done without a number ends the only open page. The fail 1 that follows still finds a
        // page 1, because the ended main page turns the story to its next page.
        assertTrue(run("/vainglory chapter done").contains("fulfilled: the Chronicle writes it"));
        assertTrue(run("/vainglory chapter fail 1").contains("failed: the story goes the other way"));
        String chronicle = run("/vainglory chapter chronicle");
        // The chronicle lists the fulfilled page with a leading plus, then the failed one with a
        // leading minus, in that order.
        assertTrue(chronicle.matches("(?s)\\+ .*witch fall.*\\n- .*let the witch live\\..*"), chronicle);
        assertTrue(run("/vainglory chapter stall").contains("Thread"));
        assertTrue(run("/vainglory chapter clear").contains("no pages, no marks"));
        assertTrue(run("/vainglory chapter give Dev prologue_witch").contains("a Gospel for Dev"));
        assertTrue(run("/vainglory gospel Dev").contains("no Gospel could be written"), "no player page to draw one from");
        assertTrue(run("/vainglory chapter list").contains("gospels handed out 1"));
    }
}
