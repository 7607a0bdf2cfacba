// Stand-in for software.bernie.geckolib.util.GeckoLibUtil of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
