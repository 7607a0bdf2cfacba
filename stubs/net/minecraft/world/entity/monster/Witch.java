// Stand-in for net.minecraft.world.entity.monster.Witch of Minecraft (the game host), which no registry serves: a plain monster (the first page of the story asks for one to die).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Witch extends Monster {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }
}
