// Stand-in for net.minecraft.world.entity.WalkAnimationState of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public float speed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    /** Eases the speed toward the target and advances the position by it. */
    public void update(float target, float factor) {
        speed += (target - speed) * factor;
        position += speed;
    }
}
