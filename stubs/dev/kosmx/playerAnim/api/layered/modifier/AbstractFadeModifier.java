// Stand-in for dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.layered.modifier;

public abstract class AbstractFadeModifier {
}
