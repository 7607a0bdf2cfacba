// Stand-in for net.minecraft.advancements.DisplayInfo of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

/** How an advancement shows: its title, its frame and whether it is hidden until done. */
public class DisplayInfo {
    private final Component title;
    private final AdvancementType type;
    private final boolean hidden;

    public DisplayInfo(Component title, AdvancementType type, boolean hidden) {
        this.title = title;
        this.type = type;
        this.hidden = hidden;
    }

    public Component getTitle() { return title; }
    public AdvancementType getType() { return type; }
    public boolean isHidden() { return hidden; }
}
