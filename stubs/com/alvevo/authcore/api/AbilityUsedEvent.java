// Stand-in for com.alvevo.authcore.api.AbilityUsedEvent of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS when a player's key press uses an ability. */
public class AbilityUsedEvent extends Event {
    private final ServerPlayer player;
    private final Authority authority;

    public AbilityUsedEvent(ServerPlayer player, Authority authority) {
        this.player = player;
        this.authority = authority;
    }

    public ServerPlayer getPlayer() { return player; }
    public Authority getAuthority() { return authority; }
}
