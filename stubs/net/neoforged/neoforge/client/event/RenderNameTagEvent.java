// Stand-in for net.neoforged.neoforge.client.event.RenderNameTagEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/** Asks whether an entity's name tag is drawn; DEFAULT leaves it to the game. */
public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setCanRender(TriState canRender) {
        this.canRender = canRender;
    }

    public TriState getCanRender() {
        return canRender;
    }
}
