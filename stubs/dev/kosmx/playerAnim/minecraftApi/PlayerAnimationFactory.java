// Stand-in for dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.minecraftApi;

public interface PlayerAnimationFactory {
}
