// Stand-in for net.minecraft.world.entity.player.PlayerModelPart of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    CAPE, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG, HAT
}
