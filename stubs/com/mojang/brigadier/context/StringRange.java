// Stand-in for com.mojang.brigadier.context.StringRange of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.context;

/** Where a node's text lies in the command line. */
public record StringRange(int start, int end) {
    public int getStart() { return start; }

    public int getEnd() { return end; }

    public String get(String input) { return input.substring(start, end); }
}
