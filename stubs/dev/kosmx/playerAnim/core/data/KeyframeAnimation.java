// Stand-in for dev.kosmx.playerAnim.core.data.KeyframeAnimation of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.core.data;

/** A keyframe animation's timing: it plays to endTick, then loops back to returnToTick when infinite, or stops at stopTick; and its
 *  name (the file it was read from). */
public class KeyframeAnimation {
    public String name = "";
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;

    public KeyframeAnimation(int beginTick, int endTick, int stopTick, boolean isInfinite, int returnToTick) {
        this.beginTick = beginTick;
        this.endTick = endTick;
        this.stopTick = stopTick;
        this.isInfinite = isInfinite;
        this.returnToTick = returnToTick;
    }

    public AnimationBuilder mutableCopy() {
        AnimationBuilder b = new AnimationBuilder();
        b.beginTick = beginTick;
        b.endTick = endTick;
        b.stopTick = stopTick;
        b.isLooped = isInfinite;
        b.returnTick = returnToTick;
        b.name = name;
        return b;
    }

    public static class AnimationBuilder {
        public int beginTick;
        public int endTick;
        public int stopTick;
        public boolean isLooped;
        public int returnTick;
        String name;

        public KeyframeAnimation build() {
            KeyframeAnimation a = new KeyframeAnimation(beginTick, endTick, stopTick, isLooped, returnTick);
            a.name = name;
            return a;
        }
    }
}
