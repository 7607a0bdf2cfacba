// Stand-in for dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.firstPerson;

/** Which arms an animation shows in first person. */
public class FirstPersonConfiguration {
    private boolean showRightArm;
    private boolean showLeftArm;

    public FirstPersonConfiguration setShowRightArm(boolean show) {
        this.showRightArm = show;
        return this;
    }

    public FirstPersonConfiguration setShowLeftArm(boolean show) {
        this.showLeftArm = show;
        return this;
    }
}
