// Stand-in for dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

/** The player animations by id, read once from every assets/<namespace>/player_animation/<name>.json on the classpath. */
public class PlayerAnimationRegistry {
    private static Map<ResourceLocation, KeyframeAnimation> animations;

    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        // The map is filled on the first lookup from the classpath in this stub, unlike
        // playerAnimator, which refills it on each resource reload.
        if (animations == null) {
            animations = new HashMap<>();
            new MultiPackResourceManager("assets").listResources("player_animation", f -> f.getPath().endsWith(".json"))
                .forEach((file, res) -> {
                    try (Reader r = res.openAsReader()) {
                        JsonObject emote = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("emote");
                        String name = file.getPath().substring("player_animation/".length(), file.getPath().length() - 5);
                        // Only the five timing fields and the name are read here; playerAnimator
                        // also reads each part's keyframes.
                        KeyframeAnimation a = new KeyframeAnimation(
                            emote.get("beginTick").getAsInt(), emote.get("endTick").getAsInt(), emote.get("stopTick").getAsInt(),
                            emote.get("isLoop").getAsBoolean(), emote.get("returnTick").getAsInt());
                        a.name = name;
                        animations.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), name), a);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
        }
        return animations.get(id);
    }
}
