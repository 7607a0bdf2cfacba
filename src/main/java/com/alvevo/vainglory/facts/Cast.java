package com.alvevo.vainglory.facts;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Everything a fact needs to know about the cast.
 *
 * @param caster   The player who spoke the fact.
 * @param level    The level the cast happens in.
 * @param at       The position of the cast.
 * @param block    The block position of the cast.
 * @param targets  The resolved targets; may be empty.
 * @param area     Whether this was an area cast.
 * @param argument The cast's argument; may be null or blank.
 */
public record Cast(ServerPlayer caster,
                   ServerLevel level,
                   Vec3 at,
                   BlockPos block,
                   List<Entity> targets,
                   boolean area,
                   String argument) {

    /**
     * Null, empty and whitespace-only arguments all count as no argument.
     */
    public boolean hasArgument() {
        return argument != null && !argument.isBlank();
    }
}
