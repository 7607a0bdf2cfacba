// Stand-in for net.minecraft.client.model.PlayerModel of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.model;

import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player model's limbs and their outer layers. */
public class PlayerModel<T extends LivingEntity> {
    public final ModelPart rightArm = part(), leftArm = part(), rightLeg = part(), leftLeg = part();
    public final ModelPart rightSleeve = part(), leftSleeve = part(), rightPants = part(), leftPants = part();
    public final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

    private static ModelPart part() {
        return new ModelPart(List.of(), Map.of());
    }
}
