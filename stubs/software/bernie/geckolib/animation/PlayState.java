// Stand-in for software.bernie.geckolib.animation.PlayState of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE, STOP
}
