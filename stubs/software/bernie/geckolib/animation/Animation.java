// Stand-in for software.bernie.geckolib.animation.Animation of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

/** A named animation and how it ends. */
public record Animation(String name, LoopType loopType) {
    public enum LoopType {
        PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP
    }
}
