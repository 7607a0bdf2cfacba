// Stand-in for com.alvevo.authcore.api.Variant of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A form of an authority with its abilities, in key-slot order. */
public record Variant(ResourceLocation id, String nameKey, int weight, List<Ability> abilities) {
    public static Variant of(ResourceLocation id, String nameKey, int weight, List<Ability> abilities) {
        return new Variant(id, nameKey, weight, List.copyOf(abilities));
    }
}
