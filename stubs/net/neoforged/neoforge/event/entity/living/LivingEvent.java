// Stand-in for net.neoforged.neoforge.event.entity.living.LivingEvent of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.event.entity.living;

import net.neoforged.neoforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
}
