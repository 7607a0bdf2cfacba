// Stand-in for net.minecraft.world.level.material.FluidState of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(0, false);
    // 0 = no fluid, 1..8 = how full
    private final int amount;
    private final boolean source;

    public FluidState(int amount, boolean source) {
        this.amount = amount;
        this.source = source;
    }

    public boolean isEmpty() { return amount == 0; }
    public boolean isSource() { return source; }
}
