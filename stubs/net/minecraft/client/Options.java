// Stand-in for net.minecraft.client.Options of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
}
