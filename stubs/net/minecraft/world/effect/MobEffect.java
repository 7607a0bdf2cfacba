// Stand-in for net.minecraft.world.effect.MobEffect of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory getCategory() { return category; }

    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return "effect." + key.getNamespace() + "." + key.getPath();
    }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }
}
