// Stand-in for net.minecraft.world.InteractionHand of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
