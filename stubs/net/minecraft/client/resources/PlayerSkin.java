// Stand-in for net.minecraft.client.resources.PlayerSkin of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.resources;

public record PlayerSkin() {
    public enum Model {
    }
}
