// Stand-in for com.alvevo.authcore.AuthorityClaims of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Who holds which authority on a server: an authority has one holder at a time. */
public class AuthorityClaims {
    private final MinecraftServer server;

    private AuthorityClaims(MinecraftServer server) { this.server = server; }

    /** The claims of the level's server, or null for a level without one. */
    public static AuthorityClaims of(Level level) {
        MinecraftServer server = level.getServer();
        return server == null ? null : new AuthorityClaims(server);
    }

    /** Whether an online player other than {@code except} carries it. */
    public boolean isTaken(Authority authority, UUID except) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!p.getUUID().equals(except) && AuthData.carries(p, authority.id())) return true;
        }
        return false;
    }
}
