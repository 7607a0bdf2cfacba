// Stand-in for net.minecraft.util.profiling.ProfilerFiller of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
