// Stand-in for net.minecraft.client.player.Input of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.player;

/** The movement keys of this tick and the impulses made from them. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up, down, left, right, jumping, shiftKeyDown;
}
