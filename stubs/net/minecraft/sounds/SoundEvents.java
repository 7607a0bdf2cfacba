// Stand-in for net.minecraft.sounds.SoundEvents of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.sounds;

public class SoundEvents {
}
