// Stand-in for com.mojang.brigadier.suggestion.Suggestion of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** A text that would replace the given range of the line. */
public record Suggestion(StringRange range, String text) {
    public StringRange getRange() { return range; }

    public String getText() { return text; }
}
