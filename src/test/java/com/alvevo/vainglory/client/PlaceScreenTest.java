package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The blink key: a tap casts Already There, a hold opens the map, and a click on the map casts it at that point. */
class PlaceScreenTest extends Grounds {

    @AfterEach
    void close() {
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void aTapBlinksAndAHoldOpensTheMapWhoseClickIsTheDestination() {
        Minecraft.getInstance().setScreen(null);
        assertTrue(run("!tap blink").contains("Dev was already there."), "the tap cast it");

        String opened = run("!press blink") + run("tick 12") + run("!release blink");
        assertTrue(opened.contains("[screen] PlaceScreen") && !opened.contains("Already There"), opened);
        run("!hover 440 250");
        Matcher there = Pattern.compile("There: (-?\\d+), (-?\\d+)").matcher(run("!screen"));
        assertTrue(there.find());
        int x = Integer.parseInt(there.group(1)), z = Integer.parseInt(there.group(2));
        run("!click 440 250");
        assertEquals(x, dev.getBlockX());
        assertEquals(z, dev.getBlockZ());

        // with the height pinned to her feet the click lands at that x, y, z
        run("!press blink");
        run("tick 12");
        run("!release blink");
        run("!click Y");
        run("!hover 400 200");
        there = Pattern.compile("There: (-?\\d+), (-?\\d+), (-?\\d+)").matcher(run("!screen"));
        assertTrue(there.find());
        run("!click 400 200");
        assertEquals(there.group(1) + " " + there.group(2) + " " + there.group(3),
                dev.getBlockX() + " " + dev.getBlockY() + " " + dev.getBlockZ());
    }
}
