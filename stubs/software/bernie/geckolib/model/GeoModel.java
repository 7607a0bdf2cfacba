// Stand-in for software.bernie.geckolib.model.GeoModel of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

/** Names the geometry, texture and animation files of an animatable. */
public abstract class GeoModel<T> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);
}
