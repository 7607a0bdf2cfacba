// Stand-in for net.minecraft.world.entity.ai.gossip.GossipType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.gossip;

public enum GossipType {
    MAJOR_NEGATIVE, MINOR_NEGATIVE
}
