// Stand-in for dev.kosmx.playerAnim.api.layered.ModifierLayer of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

/** A layer holding one animation (or none); a faded replace swaps it at once, the fade being visual only. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public ModifierLayer() {
    }

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
    }

    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        setAnimation(animation);
    }
}
