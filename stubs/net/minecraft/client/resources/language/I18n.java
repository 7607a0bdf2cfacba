// Stand-in for net.minecraft.client.resources.language.I18n of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.resources.language;

public class I18n {
}
