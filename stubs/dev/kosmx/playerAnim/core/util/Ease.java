// Stand-in for dev.kosmx.playerAnim.core.util.Ease of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    INOUTSINE
}
