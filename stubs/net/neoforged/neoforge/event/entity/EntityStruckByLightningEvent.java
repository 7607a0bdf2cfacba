// Stand-in for net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityStruckByLightningEvent extends EntityEvent implements ICancellableEvent {
    private final Entity lightning;

    public EntityStruckByLightningEvent(Entity entity, Entity lightning) {
        super(entity);
        this.lightning = lightning;
    }

    public Entity getLightning() { return lightning; }
}
