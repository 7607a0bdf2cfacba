// Stand-in for com.alvevo.authcore.Compatibility of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player's affinity (0..100) for each authority, kept with the player's authority data. */
public class Compatibility {
    public static int get(Player player, ResourceLocation authority) {
        return Math.max(0, Math.min(100, AuthData.root(player).getCompound("Affinity").getInt(authority.toString())));
    }
}
