package com.alvevo.vainglory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Names to show for entities. Players are named by their game-profile name
 * rather than any custom or display name.
 */
public final class VNames {

    private VNames() {}

    /**
     * A name to show somebody. Players go by their own account name, in full;
     * anything else goes by its display name, and a missing entity is "?".
     */
    public static Component of(Entity entity) {
        if (entity == null) return Component.literal("?");
        // The profile name is used, so a renamed or nicknamed player still shows under the account
        // name.
        if (entity instanceof Player player) return Component.literal(full(player));
        return entity.getDisplayName();
    }

    /** The account name, unbroken. */
    public static String full(Player player) {
        return player.getGameProfile().getName();
    }
}
