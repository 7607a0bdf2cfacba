// Stand-in for com.alvevo.authcore.Abilities of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.AbilityUsedEvent;
import com.alvevo.authcore.api.Authority;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Runs abilities on the server. A key slot's press (AuthNetwork.KeyMsg with held=false) calls
 * {@link #press}, each tick it stays down {@link #hold}; slot i is the i-th ability of the
 * active authority's variant.
 */
public class Abilities {
    private static final Map<ResourceLocation, BooleanSupplier> TOGGLES = new HashMap<>();

    /** An ability whose on/off state is reported by the supplier. */
    public static void registerToggle(ResourceLocation ability, BooleanSupplier on) { TOGGLES.put(ability, on); }

    /** The wheel slot the player has active. */
    public static int activeIndex(Player player) { return AuthData.root(player).getInt("Active"); }

    /** The key went down: the ability's press runs, and the use is posted. */
    public static void press(ServerPlayer player, int slot) {
        Authority a = active(player);
        Ability ab = ability(a, slot);
        if (ab == null || ab.press() == null) return;
        ab.press().run(player, a.variants().get(0));
        NeoForge.EVENT_BUS.post(new AbilityUsedEvent(player, a));
    }

    /** The key is still down this tick. */
    public static void hold(ServerPlayer player, int slot) {
        Authority a = active(player);
        Ability ab = ability(a, slot);
        if (ab != null && ab.hold() != null) ab.hold().run(player, a.variants().get(0));
    }

    private static Authority active(Player player) {
        List<Authority> wheel = AuthData.wheel(player);
        if (wheel.size() == 1) return wheel.get(0);
        int i = activeIndex(player);
        return i < wheel.size() ? wheel.get(i) : null;
    }

    private static Ability ability(Authority a, int slot) {
        if (a == null || a.variants().isEmpty()) return null;
        List<Ability> abilities = a.variants().get(0).abilities();
        return slot >= 0 && slot < abilities.size() ? abilities.get(slot) : null;
    }
}
