// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** The side a payload arrived on: the player it came from (server) or the local player (client). */
public interface IPayloadContext {
    Player player();

    /** There is one thread here, so the work runs at once. */
    default void enqueueWork(Runnable work) { work.run(); }
}
