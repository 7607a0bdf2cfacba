// Stand-in for net.minecraft.world.InteractionResult of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
