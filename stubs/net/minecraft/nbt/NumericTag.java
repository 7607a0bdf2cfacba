// Stand-in for net.minecraft.nbt.NumericTag of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() { return getAsNumber().intValue(); }
    public long getAsLong() { return getAsNumber().longValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    public byte getAsByte() { return getAsNumber().byteValue(); }

    @Override public Tag copy() { return this; }
    @Override public String toString() { return getAsNumber().toString(); }
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }
    @Override public int hashCode() { return getAsNumber().hashCode(); }
}
