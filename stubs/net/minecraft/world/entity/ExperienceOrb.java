// Stand-in for net.minecraft.world.entity.ExperienceOrb of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }
}
