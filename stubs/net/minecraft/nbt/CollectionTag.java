// Stand-in for net.minecraft.nbt.CollectionTag of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    public abstract byte getElementType();
}
