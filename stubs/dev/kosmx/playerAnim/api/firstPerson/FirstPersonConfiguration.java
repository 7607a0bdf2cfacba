// Stand-in for dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
}
