// Stand-in for com.alvevo.authcore.api.Ability of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * An ability: {@code press} runs once when its key goes down, {@code hold} every tick while the
 * key stays down (either may be null). See {@link com.alvevo.authcore.Abilities#press}.
 */
public record Ability(ResourceLocation id, String nameKey, Action press, Action hold) {

    public interface Action {
        void run(ServerPlayer player, Variant variant);
    }

    /** Charge and cooldown are not kept by this stand-in (the mod passes 0 for both). */
    public static Ability selfCharged(ResourceLocation id, String nameKey, int charge, int cooldown,
                                      Action press, Action hold) {
        return new Ability(id, nameKey, press, hold);
    }
}
