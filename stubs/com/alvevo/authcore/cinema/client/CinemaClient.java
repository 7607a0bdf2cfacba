// Stand-in for com.alvevo.authcore.cinema.client.CinemaClient of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.cinema.client;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Client-side cue handlers, given the cue's data (no scenes play in this stand-in). */
public class CinemaClient {
    private static final Map<String, Consumer<JsonObject>> HANDLERS = new HashMap<>();

    public static void on(String cue, Consumer<JsonObject> handler) { HANDLERS.put(cue, handler); }
}
