// Stand-in for com.alvevo.authcore.cinema.Cinema of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.cinema;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Scripted scenes played to a viewer, whose cues call the handlers registered with {@link #on}.
 * This stand-in holds no scenes (none are written), so {@link #play} refuses every scene id and
 * nothing is ever playing; the mod falls back in code.
 */
public class Cinema {
    private static final Map<String, Consumer<Context>> HANDLERS = new HashMap<>();

    /** What a cue handler is given: the viewer, the cue's data and the scene's cast. */
    public record Context(ServerPlayer viewer, JsonObject data, Map<String, ? extends Entity> roles) {
        public Entity role(String name) { return roles == null ? null : roles.get(name); }
    }

    public static void on(String cue, Consumer<Context> handler) { HANDLERS.put(cue, handler); }

    /** @throws IllegalArgumentException for a scene this cinema does not hold, i.e. any. */
    public static void play(ServerPlayer viewer, String sceneId, Map<String, ? extends Entity> roles) {
        throw new IllegalArgumentException("no cinema scene " + sceneId);
    }

    public static boolean isPlaying(ServerPlayer viewer) { return false; }

    public static void stop(ServerPlayer viewer) {}
}
