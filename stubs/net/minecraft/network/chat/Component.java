// Stand-in for net.minecraft.network.chat.Component of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();
    List<Component> getSiblings();
    Style getStyle();

    /** The plain text: own contents (translated) followed by every sibling's. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    default MutableComponent copy() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    static MutableComponent empty() { return MutableComponent.create(PlainTextContents.EMPTY); }
    static MutableComponent literal(String text) { return MutableComponent.create(new PlainTextContents(text)); }
    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    /** Chat JSON: {"text":..} / {"translate":..,"with":[..]}, plus "color", "italic" and "extra". */
    class Serializer {
        private static final Gson GSON = new Gson();

        private Serializer() {}

        /**
         * The registries argument is ignored in this stub; the game's serializer uses it through
         * its codec.
         */
        public static String toJson(Component c, HolderLookup.Provider registries) { return GSON.toJson(serialize(c)); }

        /** null for JSON null; malformed JSON or an unknown shape throws. */
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonNull() ? null : deserialize(e);
        }

        static JsonElement serialize(Component c) {
            JsonObject o = new JsonObject();
            if (c.getContents() instanceof TranslatableContents t) {
                o.addProperty("translate", t.getKey());
                if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
                if (t.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.getArgs()) {
                        if (a instanceof Component ac) with.add(serialize(ac));
                        else if (a instanceof Number n) with.add(n);
                        else if (a instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.getContents().text());
            }
            Style s = c.getStyle();
            // The colour is always written as "#RRGGBB" here, even for a colour set from a named
            // format; the game writes such a colour by name, e.g. "red".
            if (s.getColor() != null) o.addProperty("color", String.format("#%06X", s.getColor()));
            // Only a true italic is written here, so an explicit false is lost; the game keeps any
            // italic that is set, false included.
            if (s.isItalic()) o.addProperty("italic", true);
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.getSiblings()) extra.add(serialize(sib));
                o.add("extra", extra);
            }
            return o;
        }

        static MutableComponent deserialize(JsonElement e) {
            if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    if (first == null) first = deserialize(part);
                    else first.append(deserialize(part));
                }
                if (first == null) throw new JsonParseException("Empty component array");
                return first;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Not a component: " + e);
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) {
                c = Component.literal(o.get("text").getAsString());
            } else if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    for (JsonElement a : o.getAsJsonArray("with")) {
                        if (!a.isJsonPrimitive()) args.add(deserialize(a));
                        else if (a.getAsJsonPrimitive().isNumber()) args.add(a.getAsNumber());
                        else if (a.getAsJsonPrimitive().isBoolean()) args.add(a.getAsBoolean());
                        else args.add(a.getAsString());
                    }
                }
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                c = MutableComponent.create(new TranslatableContents(o.get("translate").getAsString(), fallback, args.toArray()));
            } else {
                throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            if (o.has("color")) {
                String col = o.get("color").getAsString();
                ChatFormatting f = ChatFormatting.getByName(col);
                if (f != null) c.withStyle(f);
                else if (col.startsWith("#")) c.withStyle(s -> s.withColor(Integer.parseInt(col.substring(1), 16)));
            }
            if (o.has("italic")) c.withStyle(s -> s.withItalic(o.get("italic").getAsBoolean()));
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.append(deserialize(x));
            return c;
        }
    }
}
