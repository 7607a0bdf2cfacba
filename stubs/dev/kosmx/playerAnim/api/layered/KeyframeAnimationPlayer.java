// Stand-in for dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/** Plays a keyframe animation, with its first-person settings; it is active until its stop tick unless it loops. */
public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int tick;
    private FirstPersonMode firstPersonMode = FirstPersonMode.DISABLED;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    public void tick() {
        tick++;
    }

    public boolean isActive() {
        return data.isInfinite || tick < data.stopTick;
    }

    public void setFirstPersonMode(FirstPersonMode mode) {
        this.firstPersonMode = mode;
    }

    public void setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        this.firstPersonConfiguration = configuration;
    }
}
