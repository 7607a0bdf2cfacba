// Stand-in for com.alvevo.authcore.api.AuthorityRegistry of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The registered authorities, in registration order. */
public class AuthorityRegistry {
    private static final Map<ResourceLocation, Authority> ALL = new LinkedHashMap<>();

    /** A second registration under the same id replaces the first in place. */
    public static Authority register(Authority a) {
        ALL.put(a.id(), a);
        return a;
    }

    /** The authority with this id, or null. */
    public static Authority get(ResourceLocation id) { return ALL.get(id); }

    public static List<Authority> all() { return Collections.unmodifiableList(new ArrayList<>(ALL.values())); }
}
