// Stand-in for net.neoforged.fml.ModContainer of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.fml;

import java.util.Locale;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod. */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
        ModList.get().add(modId);
    }

    /** Loads the spec at once from config/<modid>-<type>.toml under the game directory (defaults where absent). */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load(FMLPaths.GAMEDIR.get().resolve("config").resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
