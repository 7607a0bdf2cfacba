// Stand-in for com.mojang.brigadier.context.ParsedCommandNode of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** A node of the tree as it was matched, with the text it matched. */
public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
    public CommandNode<S> getNode() { return node; }

    public StringRange getRange() { return range; }
}
