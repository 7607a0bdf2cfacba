// Stand-in for com.mojang.brigadier.suggestion.SuggestionProvider of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.suggestion;

public interface SuggestionProvider<S> {
}
