/*
 * Opens a new page, gives it a destination in stored data, then follows it and puts it away
 * through the Script view, reading the HUD's destination line each time.
 */
package com.alvevo.vainglory.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;
import com.alvevo.vainglory.VData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The script key opens the Script view with the open pages; a page with a place becomes the HUD's waypoint. */
class ScriptScreenTest extends Grounds {

    @AfterEach
    void close() {
        Minecraft.getInstance().setScreen(null);
        // The waypoint and the chapters are cleared here too, since a failed assert can leave the
        // page followed.
        ClientState.waypoint = null;
        run("/vainglory chapter clear");
    }

    @Test
    void aPageWithAPlaceIsFollowedFromTheView() {
        Minecraft.getInstance().setScreen(null);
        run("/vainglory chapter new");
        // The new page is the first compound in the player's Chapters list, and it is edited in
        // place.
        CompoundTag page = VData.root(dev).getList("Chapters", Tag.TAG_COMPOUND).getCompound(0);
        page.putString("destDim", "minecraft:overworld");
        // The page's place lies 40 blocks south of (X, Y, Z), which the HUD prints as 40m.
        page.putLong("destPos", new BlockPos(X, Y, Z + 40).asLong());
        assertTrue(run("!tap script").contains("[screen] ScriptScreen"));
        assertTrue(run("!screen").contains("Open pages"));
        run("!click Who:");
        assertTrue(run("!hud").contains("Destination 40m"));
        run("!click Who:");
        assertFalse(run("!hud").contains("Destination"), "a second click puts the page away");
    }
}
