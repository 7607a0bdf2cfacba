// Stand-in for net.minecraft.world.item.enchantment.ItemEnchantments of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

/** Enchantment -> level. */
public record ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }
}
