package com.alvevo.vainglory.mixin;

import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Needed to walk the halves of a double chest. */
@Mixin(CompoundContainer.class)
public interface CompoundContainerAccessor {
    /**
     * Accessor names must match the CompoundContainer field names; a rename there fails at mixin
     * load.
     */
    @Accessor("container1")
    Container reauthvainglory$first();

    @Accessor("container2")
    Container reauthvainglory$second();
}
