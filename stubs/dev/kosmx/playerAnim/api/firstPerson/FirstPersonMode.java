// Stand-in for dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode of playerAnimator (animation library), which no registry serves: only the members the mod uses.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    DISABLED, THIRD_PERSON_MODEL
}
