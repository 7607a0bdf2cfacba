// Stand-in for net.minecraft.core.Holder of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.core;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    boolean is(TagKey<T> tag);

    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k == key).orElse(false); }

    static <T> Holder<T> direct(T value) { return new Reference<>(null, value); }

    // A registered value with its key and the tags it is in.
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        public final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        public ResourceKey<T> key() { return key; }
        /**
         * The game binds tags from all data packs and expands nested tags; this stub reads only
         * the first classpath copy of the tag file and matches its values as literal ids, so a
         * #tag entry never matches here.
         */
        @Override public boolean is(TagKey<T> tag) {
            return tags.contains(tag) || key != null && fromFiles(tag).contains(key.location().toString());
        }

        // The values a tag's data file lists (data/<ns>/tags/<registry>/<name>.json on the classpath), read once.
        private static final Map<TagKey<?>, Set<String>> FILES = new ConcurrentHashMap<>();
        private static Set<String> fromFiles(TagKey<?> tag) {
            return FILES.computeIfAbsent(tag, t -> {
                Set<String> out = new HashSet<>();
                String path = "data/" + t.location().getNamespace() + "/tags/" + t.registry().location().getPath()
                        + "/" + t.location().getPath() + ".json";
                try (InputStream in = MultiPackResourceManager.loader().getResourceAsStream(path)) {
                    if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .getAsJsonArray("values").forEach(v -> out.add(v.getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return out;
            });
        }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
