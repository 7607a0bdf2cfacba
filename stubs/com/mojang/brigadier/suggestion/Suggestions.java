// Stand-in for com.mojang.brigadier.suggestion.Suggestions of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = list;
    }

    public List<Suggestion> getList() { return list; }

    public boolean isEmpty() { return list.isEmpty(); }
}
