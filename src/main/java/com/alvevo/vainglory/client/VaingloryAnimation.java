package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryMod;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
 * Client side of the player animation command: plays keyframe animations on a player's own
 * ModifierLayer, addressed by entity id.
 */
public final class VaingloryAnimation {

    private static final ResourceLocation LAYER = VaingloryMod.id("vainglory_layer");
    private static final int PRIORITY = 1150;

    private VaingloryAnimation() {
    }

    public static void register() {
        // Every player gets its own empty layer under this id, and play looks it up by the same
        // id.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY,
                player -> new ModifierLayer<>());
    }

    /**
     * Plays an animation by name on the given player, or stops it when name is empty.
     */
    public static void play(int entityId, String name) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Entity found = mc.level.getEntity(entityId);
        // Unknown ids and non-player entities are ignored silently.
        if (!(found instanceof AbstractClientPlayer player)) {
            return;
        }
        IAnimation slot = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER);
        // A player without the registered layer is left untouched.
        if (!(slot instanceof ModifierLayer layer)) {
            return;
        }
        if (name == null || name.isEmpty()) {
            // An empty name clears the layer with a fade.
            Joints.started(entityId, "", false);
            // Fading to null clears the layer instead of replacing its animation.
            layer.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(5, Ease.INOUTSINE),
                    null);
            return;
        }
        // Names resolve in this mod's namespace; an unknown name only logs a warning.
        Object anim = PlayerAnimationRegistry.getAnimation(VaingloryMod.id(name));
        if (anim instanceof KeyframeAnimation kfAnim) {
            Joints.started(entityId, name, kfAnim.isInfinite);
            KeyframeAnimationPlayer animationPlayer = new KeyframeAnimationPlayer(held(kfAnim));
            // With the firstperson mod loaded this animation stays out of first person; otherwise
            // the third-person model is shown there.
            animationPlayer.setFirstPersonMode(ModList.get().isLoaded("firstperson")
                    ? FirstPersonMode.DISABLED : FirstPersonMode.THIRD_PERSON_MODEL);
            animationPlayer.setFirstPersonConfiguration(new FirstPersonConfiguration()
                    .setShowRightArm(true).setShowLeftArm(true));
            // The draw strike fades in faster than other animations.
            int fade = name.equals("pandora_kill_draw_strike") ? 3 : 5;
            layer.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(fade, Ease.INOUTSINE),
                    animationPlayer);
        } else {
            VaingloryMod.LOGGER.warn("[Vainglory] no player animation reauthvainglory:{}", name);
        }
    }

    /**
     * An infinite animation whose return tick is at or past its end is rebuilt as non-looping with an
     * unlimited stop tick, so its last pose is held.
     */
    static KeyframeAnimation held(KeyframeAnimation animation) {
        // Finite animations and loops that jump back before the end are played unchanged.
        if (!animation.isInfinite || animation.returnToTick < animation.endTick) {
            return animation;
        }
        KeyframeAnimation.AnimationBuilder copy = animation.mutableCopy();
        copy.isLooped = false;
        // With looping off, the highest stop tick keeps the last frame on screen indefinitely.
        copy.stopTick = Integer.MAX_VALUE;
        return copy.build();
    }
}
