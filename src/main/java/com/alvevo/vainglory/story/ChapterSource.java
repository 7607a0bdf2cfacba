package com.alvevo.vainglory.story;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Somewhere chapters come from.
 */
public interface ChapterSource {
    /** Id of this source. */
    String id();

    /** Templates offered to this bearer. */
    List<ChapterTemplate> offer(ServerPlayer player);

    /**
     * A source is taken as active unless it overrides this.
     */
    default boolean active() {
        return true;
    }
}
