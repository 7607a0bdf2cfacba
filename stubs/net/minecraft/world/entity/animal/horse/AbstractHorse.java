// Stand-in for net.minecraft.world.entity.animal.horse.AbstractHorse of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends PathfinderMob {
    private boolean tamed;
    private UUID ownerUUID;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() { return tamed; }

    public boolean tameWithName(Player player) {
        tamed = true;
        ownerUUID = player.getUUID();
        return true;
    }
}
