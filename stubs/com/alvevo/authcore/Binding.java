// Stand-in for com.alvevo.authcore.Binding of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Binding authorities to players and letting them go. */
public class Binding {

    /**
     * Binds an authority the player has agreed to. It is refused when another player holds it,
     * or when the wheel is full and {@code displace} is false; with {@code displace} the oldest
     * one carried makes way.
     */
    public static Result bindConfirmed(ServerPlayer player, Authority authority, boolean displace) {
        if (AuthData.carries(player, authority.id())) {
            tell(player, authority.againKey());
            return new Result(Outcome.ALREADY_CARRIED, authority.id());
        }
        AuthorityClaims claims = AuthorityClaims.of(player.level());
        if (claims != null && claims.isTaken(authority, player.getUUID())) {
            tell(player, authority.refusalKey());
            return new Result(Outcome.TAKEN, authority.id());
        }
        if (!AuthData.hasRoomFor(player, authority, !displace)) {
            tell(player, authority.refusalKey());
            return new Result(Outcome.NO_ROOM, authority.id());
        }
        if (!AuthData.hasRoomFor(player, authority, true)) AuthData.remove(player, AuthData.wheel(player).get(0).id());
        AuthData.add(player, authority.id());
        tell(player, authority.fitsKey());
        AuthNetwork.sync(player);
        AuthNetwork.syncSlots(player);
        return new Result(Outcome.BOUND, authority.id());
    }

    /** @return false when the player did not carry it. */
    public static boolean unbind(ServerPlayer player, Authority authority) {
        if (!AuthData.remove(player, authority.id())) return false;
        AuthNetwork.sync(player);
        AuthNetwork.syncSlots(player);
        return true;
    }

    /** Lets go of everything the player carries. */
    public static void unbind(ServerPlayer player) {
        AuthData.carried(player).clear();
    }

    private static void tell(ServerPlayer player, String key) {
        if (key != null) player.displayClientMessage(Component.translatable(key), false);
    }

    public enum Outcome { BOUND, ALREADY_CARRIED, TAKEN, NO_ROOM, NOT_MARKED }

    /** What became of a binding; prints as e.g. {@code BOUND reauthvainglory:vainglory}. */
    public record Result(Outcome outcome, ResourceLocation authority) {
        public boolean bound() { return outcome == Outcome.BOUND; }

        @Override
        public String toString() { return authority == null ? outcome.toString() : outcome + " " + authority; }
    }
}
