// Stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
