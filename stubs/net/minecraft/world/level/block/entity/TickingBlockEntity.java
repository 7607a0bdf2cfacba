// Stand-in for net.minecraft.world.level.block.entity.TickingBlockEntity of Minecraft (the game host), which no registry serves: what the level steps each tick.
package net.minecraft.world.level.block.entity;

/** In the game the level wraps a block entity with its block's ticker; here a block entity that ticks is one itself. */
public interface TickingBlockEntity {
    void tick();
}
