// Stand-in for net.minecraft.world.entity.decoration.ArmorStand of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
}
