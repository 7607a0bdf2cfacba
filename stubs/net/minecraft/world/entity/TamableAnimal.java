// Stand-in for net.minecraft.world.entity.TamableAnimal of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private boolean tame;
    private boolean orderedToSit;
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }
    public UUID getOwnerUUID() { return ownerUUID; }

    public void tame(Player player) {
        tame = true;
        ownerUUID = player.getUUID();
    }

    public void setOrderedToSit(boolean sit) { this.orderedToSit = sit; }
}
