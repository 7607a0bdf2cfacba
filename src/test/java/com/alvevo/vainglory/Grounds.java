package com.alvevo.vainglory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A stone floor far from spawn where Dev, a bearer with a full Thread, stands; what a test spawns is removed after it. */
public abstract class Grounds extends Launched {
    protected static final int X = -3000, Y = 64, Z = -3000;
    protected ServerLevel level;
    private final List<Entity> made = new ArrayList<>();
    private boolean bound, nocd;
    private double x, y, z;
    private ServerLevel wasIn;

    @BeforeEach
    void ground() {
        bound = VaingloryAuthority.is(dev);
        nocd = Rewrites.noCooldowns;
        wasIn = dev.serverLevel();
        x = dev.getX();
        y = dev.getY();
        z = dev.getZ();
        level = dev.server.overworld();
        for (int dx = -10; dx <= 10; dx++)
            for (int dz = -10; dz <= 10; dz++) level.setBlock(new BlockPos(X + dx, Y - 1, Z + dz), Blocks.STONE.defaultBlockState(), 3);
        dev.teleportTo(level, X + 0.5, Y, Z + 0.5, 0, 0);
        run("/vainglory give");
        run("/vainglory nocd true");
        run("/vainglory thread 1000");
    }

    @AfterEach
    void leave() {
        made.forEach(Entity::discard);
        Rewrites.noCooldowns = nocd;
        dev.setHealth(dev.getMaxHealth());
        dev.teleportTo(wasIn, x, y, z, 0, 0);
        if (!bound) run("/vainglory take");
    }

    /** An entity of the type, dx blocks east of Dev. */
    protected <T extends Entity> T spawn(EntityType<T> type, double dx) {
        T e = type.create(level);
        e.setPos(X + 0.5 + dx, Y, Z + 0.5);
        level.addFreshEntity(e);
        made.add(e);
        return e;
    }

    /** The entity ticks and does the deed in its tick (a listener to the host's EntityTickEvent), as its AI would. */
    protected void inTick(Entity e, Runnable deed) {
        Consumer<EntityTickEvent.Post> l = t -> { if (t.getEntity() == e) deed.run(); };
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, l);
        level.tickNonPassenger(e);
        NeoForge.EVENT_BUS.unregister(l);
    }
}
