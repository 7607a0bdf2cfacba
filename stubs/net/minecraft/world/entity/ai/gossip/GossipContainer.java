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

    public void remove(UUID target, GossipType type) {
        Map<GossipType, Integer> of = gossips.get(target);
        if (of != null) of.remove(type);
    }
}
