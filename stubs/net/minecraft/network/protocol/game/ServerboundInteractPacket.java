// Stand-in for net.minecraft.network.protocol.game.ServerboundInteractPacket of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** A player's attack on, or use of, the entity with this id. */
public record ServerboundInteractPacket(int entityId, boolean attack) implements Packet<Object> {
    public Entity getTarget(ServerLevel level) { return level.getEntity(entityId); }
}
