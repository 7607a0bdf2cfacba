// Stand-in for com.mojang.authlib.GameProfile of Minecraft (the game host), which no registry serves: only the members the mod uses.
package com.mojang.authlib;

public class GameProfile {
}
