// Stand-in for net.minecraft.nbt.NbtOps of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    /**
     * This stub's empty() returns an empty CompoundTag, whereas the game's NbtOps returns
     * EndTag.INSTANCE.
     */
    @Override public Tag empty() { return new CompoundTag(); }

    /**
     * This stub picks IntTag, LongTag or DoubleTag by value, so 3.0 becomes IntTag 3; the game's
     * NbtOps always makes a DoubleTag.
     */
    @Override public Tag createNumeric(Number n) {
        double d = n.doubleValue();
        if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) return IntTag.valueOf((int) d);
        if (d == Math.rint(d) && Math.abs(d) < 9.0E18) return LongTag.valueOf(n.longValue());
        return DoubleTag.valueOf(d);
    }

    @Override public Tag createBoolean(boolean b) { return ByteTag.valueOf((byte) (b ? 1 : 0)); }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }

    @Override public Tag createList(List<Tag> values) {
        ListTag l = new ListTag();
        l.addAll(values);
        return l;
    }

    @Override public Tag createMap(Map<String, Tag> values) {
        CompoundTag c = new CompoundTag();
        values.forEach(c::put);
        return c;
    }
}
