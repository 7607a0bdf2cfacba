// Stand-in for com.alvevo.authcore.AuthData of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A player's authorities, kept as one compound on the player's persistent data and copied
 * over when the player is cloned, so they survive death and respawn.
 */
@EventBusSubscriber(modid = "reauthcore")
public class AuthData {
    private static final String ROOT = "ReAuthCore";
    /** How many authorities a player's wheel holds. */
    public static final int WHEEL_SIZE = 3;

    static CompoundTag root(Player player) {
        CompoundTag persisted = player.getPersistentData();
        if (!persisted.contains(ROOT)) persisted.put(ROOT, new CompoundTag());
        return persisted.getCompound(ROOT);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        if (old.contains(ROOT)) event.getEntity().getPersistentData().put(ROOT, old.getCompound(ROOT).copy());
    }

    /** The ids carried, in the order they were bound. */
    static ListTag carried(Player player) {
        CompoundTag r = root(player);
        if (!r.contains("Carried")) r.put("Carried", new ListTag());
        return r.getList("Carried", Tag.TAG_STRING);
    }

    public static boolean carries(Player player, ResourceLocation id) {
        ListTag l = carried(player);
        for (int i = 0; i < l.size(); i++) if (l.getString(i).equals(id.toString())) return true;
        return false;
    }

    /** The registered authorities carried, in wheel order. */
    public static List<Authority> wheel(Player player) {
        List<Authority> out = new ArrayList<>();
        ListTag l = carried(player);
        for (int i = 0; i < l.size(); i++) {
            Authority a = AuthorityRegistry.get(ResourceLocation.tryParse(l.getString(i)));
            if (a != null) out.add(a);
        }
        return out;
    }

    static void add(Player player, ResourceLocation id) { carried(player).add(StringTag.valueOf(id.toString())); }

    static boolean remove(Player player, ResourceLocation id) {
        ListTag l = carried(player);
        for (int i = 0; i < l.size(); i++) {
            if (l.getString(i).equals(id.toString())) { l.remove(i); return true; }
        }
        return false;
    }

    /**
     * Room on the wheel for this authority. Without displacing, only a free slot counts;
     * otherwise the oldest one carried may make way.
     */
    public static boolean hasRoomFor(Player player, Authority a, boolean withoutDisplacing) {
        return !withoutDisplacing || carried(player).size() < WHEEL_SIZE;
    }

    /** How many Authority Boxes the player has touched in their life. */
    public static int getBoxesTouched(Player player) { return root(player).getInt("BoxesTouched"); }

    public static void setBoxesTouched(Player player, int n) { root(player).putInt("BoxesTouched", n); }

    /** Whether the player holds Return by Death (no authority of this stand-in grants it). */
    public static boolean isRbdHolder(Player player) { return root(player).getBoolean("RbdHolder"); }
}
