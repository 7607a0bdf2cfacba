// Stand-in for software.bernie.geckolib.animation.AnimationProcessor of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

public class AnimationProcessor<T> {
    public record QueuedAnimation() {
    }
}
