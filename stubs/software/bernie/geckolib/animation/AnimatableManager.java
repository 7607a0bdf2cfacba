// Stand-in for software.bernie.geckolib.animation.AnimatableManager of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

public class AnimatableManager<T> {
    public static class ControllerRegistrar {
    }
}
