// Stand-in for dev.kosmx.playerAnim.core.data.KeyframeAnimation of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.core.data;

public class KeyframeAnimation {
    public static class AnimationBuilder {
    }
}
