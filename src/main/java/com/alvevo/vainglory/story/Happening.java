package com.alvevo.vainglory.story;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * One in-game event with everything the story engine needs about it in one place.
 */
public record Happening(String type, ServerPlayer player, Entity agent, Entity subject,
            String what, String extra, UUID other, Vec3 pos, ServerLevel level,
            List<ServerPlayer> witnesses) {

    /**
     * For events with no agent, subject or other player. extra is "" and witnesses is an empty
     * list, so those two are never null.
     */
    public static Happening of(String type, ServerPlayer player, String what, Vec3 pos, ServerLevel level) {
        return new Happening(type, player, null, null, what, "", null, pos, level, List.of());
    }
}
