// Stand-in for net.minecraft.world.entity.ai.gossip.GossipContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public void add(UUID target, GossipType type, int value) {
        gossips.computeIfAbsent(target, k -> new EnumMap<>(GossipType.class)).merge(type, value, Integer::sum);
    }

    /** The sum of what is said about the target, of the given types. */
    public int getReputation(UUID target, java.util.function.Predicate<GossipType> types) {
        int n = 0;
        for (var e : gossips.getOrDefault(target, Map.of()).entrySet()) if (types.test(e.getKey())) n += e.getValue();
        return n;
    }

    public void remove(UUID target, GossipType type) {
        Map<GossipType, Integer> of = gossips.get(target);
        if (of != null) of.remove(type);
    }
}
