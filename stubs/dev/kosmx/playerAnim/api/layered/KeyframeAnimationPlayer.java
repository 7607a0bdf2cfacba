// Stand-in for dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.layered;

public class KeyframeAnimationPlayer implements IAnimation {
}
