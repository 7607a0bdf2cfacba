/*
 * The NeoForge entry point for the mod. Static deferred registers declare its sounds, one
 * particle, one item and two entity types. The constructor attaches those registers and listeners
 * to the mod event bus and registers VaingloryConfig.SPEC as a COMMON config. On common setup,
 * queued work registers the Authority, the built-in facts, the Chapter sources and Pandora's
 * scenes in that fixed order. The id and sound helpers build every resource id from MOD_ID.
 */
package com.alvevo.vainglory;

import com.mojang.logging.LogUtils;
import com.alvevo.vainglory.facts.Facts;
import com.alvevo.vainglory.pandora.PandoraEntity;
import com.alvevo.vainglory.pandora.PandoraScenes;
import com.alvevo.vainglory.pandora.VaingloryCorpse;
import com.alvevo.vainglory.story.Chapters;
import com.alvevo.vainglory.story.GospelItem;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Vainglory — Pandora. Registers the mod's sounds, particles, items, entities
 * and config, and on common setup the Authority, the facts, the Chapter sources
 * and Pandora's scenes.
 */
@Mod(VaingloryMod.MOD_ID)
public class VaingloryMod {

    public static final String MOD_ID = "reauthvainglory";
    public static final Logger LOGGER = LogUtils.getLogger();

    // ── The mod's registers ─────────────────────────────────────────────────

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, MOD_ID);
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);

    /** Pandora herself. */
    public static final DeferredHolder<EntityType<?>, EntityType<PandoraEntity>> PANDORA = ENTITIES.register("pandora",
            () -> EntityType.Builder.of(PandoraEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("pandora"));

    /** The body left where the bearer died. */
    public static final DeferredHolder<EntityType<?>, EntityType<VaingloryCorpse>> CORPSE = ENTITIES.register("corpse",
            () -> EntityType.Builder.of(VaingloryCorpse::new, MobCategory.MISC)
                    .sized(1.8F, 0.4F)
                    .clientTrackingRange(10)
                    .updateInterval(20)
                    .build("corpse"));

    /**
     * stacksTo(1) keeps each Gospel in its own inventory slot.
     */
    public static final DeferredHolder<Item, GospelItem> GOSPEL =
            ITEMS.register("gospel", () -> new GospelItem(new Item.Properties().stacksTo(1)));

    // ── Particles ─────────────────────────────────────────────────────────────

    /** The dove: the flock of the Blink and of Pandora. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BIRD =
            PARTICLES.register("bird", () -> new SimpleParticleType(true));

    // ── Sounds ───────────────────────────────────────────────────────────────

    public static final DeferredHolder<SoundEvent, SoundEvent> REWRITE = sound("rewrite");
    /** The big rewrites. */
    public static final DeferredHolder<SoundEvent, SoundEvent> REWRITE_BIG = sound("rewrite_big");
    /**
     * Registered through sound(), like every sound below, so its id is reauthvainglory:flock.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FLOCK = sound("flock");
    public static final DeferredHolder<SoundEvent, SoundEvent> PANDORA_APPEAR = sound("pandora_appear");
    /** Pandora's voice. */
    public static final DeferredHolder<SoundEvent, SoundEvent> PANDORA_VOICE = sound("pandora_voice");
    /** The world stopping. */
    public static final DeferredHolder<SoundEvent, SoundEvent> WORLD_STOP = sound("world_stop");
    /** A fragment of memory. */
    public static final DeferredHolder<SoundEvent, SoundEvent> MEMORY_FRAGMENT = sound("memory_fragment");
    /** The boom that sends an outsider home. */
    public static final DeferredHolder<SoundEvent, SoundEvent> VINE_BOOM = sound("vine_boom");

    /**
     * NeoForge constructs this class, passing the mod event bus and the mod container.
     */
    public VaingloryMod(IEventBus modBus, ModContainer modContainer) {
        // The registers must be attached to the bus here, before the registry events fire. Until
        // then, holders such as PANDORA and GOSPEL are unbound.
        SOUNDS.register(modBus);
        PARTICLES.register(modBus);
        ITEMS.register(modBus);
        ENTITIES.register(modBus);
        modBus.addListener(this::setup);
        // addListener takes the event type from the method reference's parameter, so attribute
        // registration for Pandora happens through that event.
        modBus.addListener(PandoraEntity::attributes);
        // Registering the spec is what eventually loads the values. Before that,
        // VaingloryConfig.get returns its fallbacks.
        modContainer.registerConfig(ModConfig.Type.COMMON, VaingloryConfig.SPEC);
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after parallel setup, so the four
        // registrations run one after another in this order. The log line below can print before
        // they have run.
        event.enqueueWork(() -> {
            VaingloryAuthority.register();
            Facts.registerBuiltins();
            Chapters.registerSources();
            PandoraScenes.register();
        });
        LOGGER.info("Vainglory: it was always so.");
    }

    /**
     * tryParse returns null instead of throwing when the path holds characters that are not
     * allowed. For example, id("rewrite") gives reauthvainglory:rewrite.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.tryParse(MOD_ID + ":" + path);
    }

    /**
     * Registers under the given name and creates a variable-range event whose id matches that
     * registry name. For example, "world_stop" becomes reauthvainglory:world_stop.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id(name)));
    }
}
