// Stand-in for com.alvevo.authcore.voxel.common.VoxelDamageManager of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.voxel.common;

public class VoxelDamageManager {
}
