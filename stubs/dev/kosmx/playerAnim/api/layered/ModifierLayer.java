// Stand-in for dev.kosmx.playerAnim.api.layered.ModifierLayer of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
}
