// Stand-in for net.minecraft.world.item.component.Fireworks of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item.component;

import java.util.List;

public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
}
