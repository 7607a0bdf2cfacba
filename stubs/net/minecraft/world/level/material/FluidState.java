// Stand-in for net.minecraft.world.level.material.FluidState of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(0);
    // 0 = no fluid, 8 = a source, 1..7 = flowing
    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    public boolean isEmpty() { return amount == 0; }
    public boolean isSource() { return amount == 8; }
    public int getAmount() { return amount; }
}
