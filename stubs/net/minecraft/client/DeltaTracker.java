// Stand-in for net.minecraft.client.DeltaTracker of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
