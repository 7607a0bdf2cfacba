// Stand-in for software.bernie.geckolib.renderer.layer.GeoRenderLayer of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.renderer.layer;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Something drawn on top of a GeckoLib model. */
public abstract class GeoRenderLayer<T extends Entity> {
    protected final GeoEntityRenderer<T> renderer;

    protected GeoRenderLayer(GeoEntityRenderer<T> renderer) {
        this.renderer = renderer;
    }
}
