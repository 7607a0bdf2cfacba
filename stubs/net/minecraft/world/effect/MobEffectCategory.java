// Stand-in for net.minecraft.world.effect.MobEffectCategory of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
