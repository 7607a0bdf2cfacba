// Stand-in for net.minecraft.world.entity.animal.Pig of Minecraft (the game host), which no registry serves: a creature that breeds.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }
}
