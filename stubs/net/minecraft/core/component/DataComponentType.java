// Stand-in for net.minecraft.core.component.DataComponentType of Minecraft (the game host), which no registry serves:
// a key for one kind of value an ItemStack carries (told apart by identity).
package net.minecraft.core.component;

public class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
