// Stand-in for net.minecraft.world.item.component.WrittenBookContent of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
}
