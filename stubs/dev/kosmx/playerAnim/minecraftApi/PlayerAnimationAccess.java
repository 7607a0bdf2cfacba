// Stand-in for dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** The player's animations by id, made by the registered factories when first asked for. */
    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, p -> {
            PlayerAssociatedAnimationData data = new PlayerAssociatedAnimationData();
            PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories.forEach((id, f) -> data.set(id, f.invoke(p)));
            return data;
        });
    }

    public static class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> animations = new HashMap<>();

        public IAnimation get(ResourceLocation id) {
            return animations.get(id);
        }

        public void set(ResourceLocation id, IAnimation animation) {
            animations.put(id, animation);
        }
    }
}
