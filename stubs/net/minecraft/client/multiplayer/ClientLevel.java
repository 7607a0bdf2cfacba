// Stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The level as the client sees it; every chunk counts as loaded. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (var p : super.players()) if (p instanceof AbstractClientPlayer c) players.add(c);
        return players;
    }
}
