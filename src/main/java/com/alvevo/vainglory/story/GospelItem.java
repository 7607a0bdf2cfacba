package com.alvevo.vainglory.story;

import net.minecraft.world.item.WrittenBookItem;

/**
 * The Gospel: a written book that Gospels.deliver fills and Gospels.mark rewrites. Using it opens
 * it as a book, like any written book; a blank one opens nothing.
 */
public class GospelItem extends WrittenBookItem {

    public GospelItem(Properties properties) {
        super(properties);
    }
}
