// Stand-in for net.minecraft.advancements.AdvancementProgress of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/** Done once any criterion is granted (the stand-in advancements have one criterion each). */
public class AdvancementProgress {
    private final Set<String> granted = new HashSet<>();

    public boolean grantProgress(String criterion) { return granted.add(criterion); }
    public boolean isDone() { return !granted.isEmpty(); }
}
