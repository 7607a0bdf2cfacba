// Stand-in for software.bernie.geckolib.animation.AnimationProcessor of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

public class AnimationProcessor<T> {
    /** An animation a controller is playing. */
    public record QueuedAnimation(Animation animation) {
    }
}
