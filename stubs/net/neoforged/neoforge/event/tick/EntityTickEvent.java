// Stand-in for net.neoforged.neoforge.event.tick.EntityTickEvent of NeoForge (the mod loader), which no registry serves: posted around each entity's tick by the server level.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class EntityTickEvent extends EntityEvent {
    protected EntityTickEvent(Entity entity) {
        super(entity);
    }

    /** After the entity has ticked: what a listener does here is done in the entity's tick. */
    public static class Post extends EntityTickEvent {
        public Post(Entity entity) {
            super(entity);
        }
    }
}
