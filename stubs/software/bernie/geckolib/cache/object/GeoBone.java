// Stand-in for software.bernie.geckolib.cache.object.GeoBone of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
