// Stand-in for com.mojang.logging.LogUtils of Minecraft (the game host), which no registry serves: only the members the mod uses.
package com.mojang.logging;

public class LogUtils {
}
