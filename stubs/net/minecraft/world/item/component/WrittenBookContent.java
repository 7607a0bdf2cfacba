// Stand-in for net.minecraft.world.item.component.WrittenBookContent of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.component;

public record WrittenBookContent() {
}
