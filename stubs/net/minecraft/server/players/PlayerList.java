// Stand-in for net.minecraft.server.players.PlayerList of Minecraft (the game host), which no registry serves: the players on the server.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    // A player joins: listed here and put into its level.
    public void add(ServerPlayer p) {
        players.add(p);
        p.serverLevel().addFreshEntity(p);
    }
    public void remove(ServerPlayer p) { players.remove(p); }

    /** After death: a new ServerPlayer (same profile and id) at the overworld's spawn takes the old one's place; PlayerEvent.Clone is posted. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        fresh.setId(old.getId());
        old.discard();
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
        players.set(players.indexOf(old), fresh);
        fresh.serverLevel().addFreshEntity(fresh);
        return fresh;
    }

    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public void deop(GameProfile profile) { ops.remove(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
}
