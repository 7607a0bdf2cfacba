// Stand-in for com.alvevo.authcore.voxel.common.entity.BloodDecalEntity of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.voxel.common.entity;

import net.minecraft.world.entity.Entity;

public class BloodDecalEntity extends Entity {
}
