// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;

/** Reads every data/<namespace>/<directory>/**.json into id -> JSON (the id drops the directory and ".json"). */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        for (var e : manager.listResources(directory, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader r = e.getValue().openAsReader()) {
                out.put(id, gson.fromJson(r, JsonElement.class));
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Couldn't parse data file {} from {}", id, e.getKey(), ex);
            }
        }
        return out;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        // The profiler does nothing, and prepare and apply run one after the other on the calling
        // thread, whereas Minecraft prepares off the main thread and applies later.
        ProfilerFiller profiler = new ProfilerFiller() {};
        apply(prepare(manager, profiler), manager, profiler);
    }
}
