// Stand-in for net.minecraft.locale.Language of Minecraft (the game host), which no registry serves:
// the English map, merged from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

public class Language {
    private static Language instance;
    private final Map<String, String> map;

    public Language(Map<String, String> map) { this.map = map; }

    public static synchronized Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return map.getOrDefault(key, fallback); }
    public boolean has(String key) { return map.containsKey(key); }

    /**
     * The game client loads the selected language; this stub always merges English, every
     * namespace's en_us.json and each classpath copy of it, with a key read later overwriting the
     * earlier value.
     */
    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = MultiPackResourceManager.loader();
        for (ResourceLocation id : new MultiPackResourceManager("assets")
                .listResources("lang", l -> l.getPath().equals("lang/en_us.json")).keySet()) {
            try {
                Enumeration<URL> all = cl.getResources("assets/" + id.getNamespace() + "/lang/en_us.json");
                while (all.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(all.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                            map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return new Language(map);
    }
}
