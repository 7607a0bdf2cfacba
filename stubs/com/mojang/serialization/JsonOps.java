// Stand-in for com.mojang.serialization.JsonOps of DataFixerUpper (Mojang's library), which no registry serves: only the members the mod uses.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    public <U> U convertTo(DynamicOps<U> out, JsonElement in) {
        if (in == null || in.isJsonNull()) return out.empty();
        if (in.isJsonObject()) {
            Map<String, U> map = new LinkedHashMap<>();
            in.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), convertTo(out, e.getValue())));
            return out.createMap(map);
        }
        if (in.isJsonArray()) {
            List<U> list = new ArrayList<>();
            in.getAsJsonArray().forEach(e -> list.add(convertTo(out, e)));
            return out.createList(list);
        }
        JsonPrimitive p = in.getAsJsonPrimitive();
        if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
        // Numbers pass through unchanged in this stub, whereas DataFixerUpper's JsonOps narrows
        // each to the smallest fitting byte, short, int, long, float or double.
        if (p.isNumber()) return out.createNumeric(p.getAsNumber());
        return out.createString(p.getAsString());
    }

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }

    @Override public JsonElement createList(List<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    @Override public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject o = new JsonObject();
        values.forEach(o::add);
        return o;
    }
}
