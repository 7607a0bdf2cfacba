// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Goes straight for its goal (no path finding), a quarter block per tick at speed 1. */
public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private Entity follow;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.follow = null;
        this.speed = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.follow = entity;
        this.goal = entity.position();
        this.speed = speed;
        return true;
    }

    public boolean isDone() { return goal == null; }

    public void stop() { goal = null; follow = null; }

    public void tick() {
        if (follow != null) goal = follow.position();
        if (goal == null) return;
        Vec3 to = goal.subtract(mob.position());
        double dist = Math.sqrt(to.x * to.x + to.y * to.y + to.z * to.z);
        double step = 0.25 * speed;
        if (dist <= step) {
            mob.setPos(goal.x, goal.y, goal.z);
            stop();
        } else {
            mob.setPos(mob.getX() + to.x / dist * step, mob.getY() + to.y / dist * step, mob.getZ() + to.z / dist * step);
        }
    }
}
