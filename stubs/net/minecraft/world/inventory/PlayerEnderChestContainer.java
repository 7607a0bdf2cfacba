// Stand-in for net.minecraft.world.inventory.PlayerEnderChestContainer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }
}
