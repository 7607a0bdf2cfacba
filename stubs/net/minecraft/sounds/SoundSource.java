// Stand-in for net.minecraft.sounds.SoundSource of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    NEUTRAL,
    PLAYERS,
    VOICE
}
