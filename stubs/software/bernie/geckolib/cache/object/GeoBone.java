// Stand-in for software.bernie.geckolib.cache.object.GeoBone of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.cache.object;

/** A named bone of a GeckoLib model. */
public class GeoBone {
    private final String name;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
