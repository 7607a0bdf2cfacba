// Stand-in for com.mojang.math.Axis of Minecraft (the game host), which no registry serves: only the members the mod uses.
package com.mojang.math;

public interface Axis {
}
