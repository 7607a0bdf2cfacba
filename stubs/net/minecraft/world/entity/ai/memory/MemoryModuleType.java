// Stand-in for net.minecraft.world.entity.ai.memory.MemoryModuleType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.LivingEntity;

/**
 * Six memory types are kept by name only; Minecraft registers each one, with an optional codec for
 * saving.
 */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> HOME = new MemoryModuleType<>("home");
    public static final MemoryModuleType<GlobalPos> JOB_SITE = new MemoryModuleType<>("job_site");
    public static final MemoryModuleType<GlobalPos> POTENTIAL_JOB_SITE = new MemoryModuleType<>("potential_job_site");
    public static final MemoryModuleType<GlobalPos> MEETING_POINT = new MemoryModuleType<>("meeting_point");
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>("angry_at");

    private final String name;

    private MemoryModuleType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
