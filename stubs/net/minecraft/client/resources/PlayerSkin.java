// Stand-in for net.minecraft.client.resources.PlayerSkin of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model {
        SLIM, WIDE
    }
}
