// Stand-in for com.alvevo.authcore.api.FreeUse of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import net.minecraft.world.entity.player.Player;

/** Whether a player's moves are free of cooldowns. */
public class FreeUse {
    /** This stand-in has no free-use grant (the core's own commands are not here), so never. */
    public static boolean moves(Player player) { return false; }
}
