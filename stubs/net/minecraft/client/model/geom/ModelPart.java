// Stand-in for net.minecraft.client.model.geom.ModelPart of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.model.geom;

public class ModelPart {
    public static class Cube {
    }
}
