// Stand-in for com.alvevo.authcore.voxel.common.VoxelDamageManager of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.voxel.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The voxel damage of each body on the server, by entity UUID. */
public class VoxelDamageManager {
    private static final Map<UUID, VoxelDamageState> STATES = new HashMap<>();

    /** The body's state, empty when nothing was carved. */
    public static VoxelDamageState serverState(UUID body) {
        return STATES.computeIfAbsent(body, u -> VoxelDamageState.empty());
    }

    public static void setServerState(UUID body, VoxelDamageState state) { STATES.put(body, state); }

    /** Sends the state to the client to be drawn; nothing is drawn in this stand-in. */
    public static void sync(ServerPlayer player) {}
}
