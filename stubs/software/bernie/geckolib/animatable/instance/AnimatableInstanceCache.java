// Stand-in for software.bernie.geckolib.animatable.instance.AnimatableInstanceCache of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animatable.instance;

public interface AnimatableInstanceCache {
}
