// Stand-in for software.bernie.geckolib.model.GeoModel of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.model;

public abstract class GeoModel<T> {
}
