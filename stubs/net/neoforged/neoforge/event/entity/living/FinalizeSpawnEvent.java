// Stand-in for net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends LivingEvent implements ICancellableEvent {
    private final ServerLevel level;
    private final MobSpawnType spawnType;

    public FinalizeSpawnEvent(Mob entity, ServerLevel level, MobSpawnType spawnType) {
        super(entity);
        this.level = level;
        this.spawnType = spawnType;
    }

    @Override
    public Mob getEntity() { return (Mob) super.getEntity(); }

    public ServerLevel getLevel() { return level; }

    public MobSpawnType getSpawnType() { return spawnType; }
}
