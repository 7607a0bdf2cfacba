// Stand-in for net.minecraft.sounds.SoundEvent of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.sounds;

public class SoundEvent {
}
