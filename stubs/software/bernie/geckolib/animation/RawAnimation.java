// Stand-in for software.bernie.geckolib.animation.RawAnimation of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** A chain of animations to play in order, each with its loop type. */
public class RawAnimation {
    private final List<Animation> stages = new ArrayList<>();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String name) {
        return then(name, Animation.LoopType.PLAY_ONCE);
    }

    public RawAnimation thenPlayAndHold(String name) {
        return then(name, Animation.LoopType.HOLD_ON_LAST_FRAME);
    }

    public RawAnimation thenLoop(String name) {
        return then(name, Animation.LoopType.LOOP);
    }

    public RawAnimation then(String name, Animation.LoopType loopType) {
        stages.add(new Animation(name, loopType));
        return this;
    }

    public List<Animation> getAnimationStages() {
        return stages;
    }

    @Override
    public String toString() {
        return stages.toString();
    }
}
