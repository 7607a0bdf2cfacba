// Stand-in for software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.renderer.layer;

public class BlockAndItemGeoLayer<T> {
}
