// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
