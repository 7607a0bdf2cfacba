// Stand-in for net.minecraft.util.GsonHelper of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Typed reads of a JSON object's members; a missing member gives the fallback, a wrong type throws. */
public class GsonHelper {
    private static JsonElement need(JsonObject o, String key) {
        if (!o.has(key)) throw new JsonSyntaxException("Missing " + key);
        return o.get(key);
    }

    private static JsonElement primitive(JsonElement e, String key, String kind) {
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a " + kind + ", was " + e);
        return e;
    }

    public static String getAsString(JsonObject o, String key) {
        return primitive(need(o, key), key, "string").getAsString();
    }

    public static String getAsString(JsonObject o, String key, String fallback) {
        return o.has(key) ? getAsString(o, key) : fallback;
    }

    public static int getAsInt(JsonObject o, String key, int fallback) {
        if (!o.has(key)) return fallback;
        JsonElement e = primitive(o.get(key), key, "int");
        if (!e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be an int, was " + e);
        return e.getAsInt();
    }

    public static float getAsFloat(JsonObject o, String key, float fallback) {
        if (!o.has(key)) return fallback;
        JsonElement e = primitive(o.get(key), key, "float");
        if (!e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be a float, was " + e);
        return e.getAsFloat();
    }

    public static boolean getAsBoolean(JsonObject o, String key, boolean fallback) {
        if (!o.has(key)) return fallback;
        return primitive(o.get(key), key, "boolean").getAsBoolean();
    }
}
