// Stand-in for dev.kosmx.playerAnim.api.layered.IAnimation of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.layered;

/** Something that animates a player. */
public interface IAnimation {
}
