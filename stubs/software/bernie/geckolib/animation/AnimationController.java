// Stand-in for software.bernie.geckolib.animation.AnimationController of GeckoLib (animation library), which no registry serves: only the members the mod uses.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays one animation at a time: the one its state handler sets, or a triggered one, which keeps
 * playing until the handler (consulted only after receiveTriggeredAnimations()) returns STOP.
 * There is no clock: {@link #process} is one evaluation.
 */
public class AnimationController<T> {
    @FunctionalInterface
    public interface AnimationStateHandler<A> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private boolean handlesTriggeredAnimations;
    private RawAnimation triggeredAnimation;
    private RawAnimation currentAnimation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public AnimationController<T> receiveTriggeredAnimations() {
        handlesTriggeredAnimations = true;
        return this;
    }

    /** Starts a registered triggerable animation; false when the name is unknown. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredAnimation = animation;
        currentAnimation = animation;
        return true;
    }

    public boolean isPlayingTriggeredAnimation() {
        return triggeredAnimation != null;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public void stop() {
        triggeredAnimation = null;
        currentAnimation = null;
    }

    /** The first stage of the animation playing now, or null. */
    public AnimationProcessor.QueuedAnimation getCurrentAnimation() {
        if (currentAnimation == null || currentAnimation.getAnimationStages().isEmpty()) return null;
        return new AnimationProcessor.QueuedAnimation(currentAnimation.getAnimationStages().get(0));
    }

    /** One evaluation: asks the state handler and stops when it returns STOP. */
    public PlayState process(AnimationState<T> state) {
        if (triggeredAnimation != null && !handlesTriggeredAnimations) return PlayState.CONTINUE;
        state.withController(this);
        PlayState result = stateHandler.handle(state);
        if (result == PlayState.STOP) stop();
        return result;
    }
}
