// Stand-in for software.bernie.geckolib.animatable.GeoEntity of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animatable;

public interface GeoEntity {
}
