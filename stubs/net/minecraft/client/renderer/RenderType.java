// Stand-in for net.minecraft.client.renderer.RenderType of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing, with the texture it draws from (null for untextured). */
public class RenderType {
    private static final RenderType GUI = new RenderType("gui", null);

    public final String name;
    public final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType gui() {
        return GUI;
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }
}
