// Stand-in for net.minecraft.nbt.FloatTag of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public Number getAsNumber() { return value; }
    @Override public byte getId() { return TAG_FLOAT; }
}
