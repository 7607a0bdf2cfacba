// Stand-in for net.minecraft.client.model.PlayerModel of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
}
