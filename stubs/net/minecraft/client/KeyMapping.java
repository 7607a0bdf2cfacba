// Stand-in for net.minecraft.client.KeyMapping of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** A key binding: whether it is held and how many presses are not yet consumed. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int key;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    /** Lets go of every key binding, as the game does when a screen opens. */
    public static void releaseAll() {
        for (KeyMapping k : ALL) {
            k.down = false;
            k.clickCount = 0;
        }
    }

    public boolean isDown() {
        return down;
    }

    /** Holds or releases the key; each new press counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }
}
