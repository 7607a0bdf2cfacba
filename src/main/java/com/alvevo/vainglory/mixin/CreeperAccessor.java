package com.alvevo.vainglory.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Needed to put out a creeper lit by flint and steel, which the game never unsets. */
@Mixin(Creeper.class)
public interface CreeperAccessor {
    @Accessor("DATA_IS_IGNITED")
    static EntityDataAccessor<Boolean> reauthvainglory$ignited() {
        throw new AssertionError();
    }
}
