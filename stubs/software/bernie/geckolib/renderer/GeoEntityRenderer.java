// Stand-in for software.bernie.geckolib.renderer.GeoEntityRenderer of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

public class GeoEntityRenderer<T extends Entity> extends EntityRenderer<T> {
}
