// Stand-in for dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.minecraftApi;

public class PlayerAnimationAccess {
}
