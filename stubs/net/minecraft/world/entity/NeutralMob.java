// Stand-in for net.minecraft.world.entity.NeutralMob of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();
    void setRemainingPersistentAngerTime(int ticks);
    UUID getPersistentAngerTarget();
    void setPersistentAngerTarget(UUID target);

    default boolean isAngry() { return getRemainingPersistentAngerTime() > 0; }

    default void stopBeingAngry() {
        setPersistentAngerTarget(null);
        setRemainingPersistentAngerTime(0);
    }
}
