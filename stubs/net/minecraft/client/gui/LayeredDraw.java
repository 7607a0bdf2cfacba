// Stand-in for net.minecraft.client.gui.LayeredDraw of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker delta);
    }
}
