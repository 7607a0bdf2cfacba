// Stand-in for net.minecraft.world.entity.LightningBolt of Minecraft (the game host), which no registry serves: a bolt that strikes on its first tick.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** Strikes each entity within 3 blocks (EntityStruckByLightningEvent; unless cancelled, its thunderHit), then is gone. */
    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level)
            for (Entity e : level.getEntities(this, getBoundingBox().inflate(3)))
                if (!NeoForge.EVENT_BUS.post(new EntityStruckByLightningEvent(e, this)).isCanceled()) e.thunderHit(level, this);
        discard();
    }
}
