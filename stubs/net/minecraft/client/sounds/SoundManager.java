// Stand-in for net.minecraft.client.sounds.SoundManager of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Sound does nothing. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
