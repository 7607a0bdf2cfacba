// Stand-in for net.minecraft.client.resources.language.I18n of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

/** Client-side translation through the loaded language map. */
public class I18n {
    public static String get(String key, Object... args) {
        return String.format(Language.getInstance().getOrDefault(key), args);
    }

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
