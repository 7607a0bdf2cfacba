/*
 * Gives GeckoLib the geometry, texture and animation locations for Pandora entities; each getter
 * ignores the entity passed in and returns one fixed location, so every Pandora shares one model,
 * skin and animation set.
 */
package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryMod;
import com.alvevo.vainglory.pandora.PandoraEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** Serves {@code geo/pandora.geo.json}, {@code textures/entity/pandora.png} and {@code animations/pandora.animation.json}. */
public class PandoraModel extends GeoModel<PandoraEntity> {
    /**
     * Built once when the class loads and reused by every lookup, so the getters create nothing
     * per frame.
     */
    private static final ResourceLocation GEO = VaingloryMod.id("geo/pandora.geo.json");
    private static final ResourceLocation TEXTURE = VaingloryMod.id("textures/entity/pandora.png");
    private static final ResourceLocation ANIMATIONS = VaingloryMod.id("animations/pandora.animation.json");

    @Override
    public ResourceLocation getModelResource(PandoraEntity animatable) {
        return GEO;
    }

    @Override
    public ResourceLocation getTextureResource(PandoraEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(PandoraEntity animatable) {
        return ANIMATIONS;
    }
}
