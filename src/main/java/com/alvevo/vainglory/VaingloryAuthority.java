package com.alvevo.vainglory;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.Variant;
import com.alvevo.vainglory.facts.FactsBody;
import com.alvevo.vainglory.story.ScriptView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The Vainglory authority, its narrator variant and the abilities under it.
 */
@EventBusSubscriber(modid = "reauthvainglory")
public final class VaingloryAuthority {

    /**
     * This is the key the carry and wheel tests use to look the authority up.
     */
    public static final ResourceLocation VAINGLORY = VaingloryMod.id("vainglory");
    public static final ResourceLocation NARRATOR = VaingloryMod.id("narrator");

    private VaingloryAuthority() {}

    /**
     * Rewrite: a press goes to {@code QuickCast.press}, a hold to
     * {@code QuickCast.held}.
     */
    public static final Ability REWRITE = Ability.selfCharged(
            VaingloryMod.id("rewrite"), "ability.reauthvainglory.rewrite", 0, 0,
            (player, variant) -> QuickCast.press(player),
            (player, variant) -> QuickCast.held(player));

    /** The Knot: a press opens it through {@link Knot#open}. */
    public static final Ability KNOT = Ability.selfCharged(
            VaingloryMod.id("knot"), "ability.reauthvainglory.knot", 0, 0,
            (player, variant) -> Knot.open(player), null);

    /** The script view: a press opens it. */
    public static final Ability SCRIPT = Ability.selfCharged(
            VaingloryMod.id("script"), "ability.reauthvainglory.script", 0, 0,
            (player, variant) -> ScriptView.open(player), null);

    /**
     * The blink: a press goes to {@code QuickCast.blinkPress}, a hold to
     * {@code QuickCast.blinkHeld}.
     */
    public static final Ability BLINK = Ability.selfCharged(
            VaingloryMod.id("blink"), "ability.reauthvainglory.blink", 0, 0,
            (player, variant) -> QuickCast.blinkPress(player),
            (player, variant) -> QuickCast.blinkHeld(player));

    /**
     * Registers the authority and sets Rewrite's toggle to always report on.
     */
    public static void register() {
        // One variant carries all four abilities, and the authority is registered with it as its
        // only variant.
        Variant narrator = Variant.of(NARRATOR,
                "variant.reauthvainglory.narrator", 1,
                List.of(REWRITE, KNOT, SCRIPT, BLINK));

        AuthorityRegistry.register(Authority.builder(VAINGLORY,
                        "authority.reauthvainglory.vainglory")
                .colour(ChatFormatting.YELLOW)
                .hud(15326640)

                // no threshold and no madness per use
                .threshold(0)
                .madnessPerUse(0)

                .refusal("authority.reauthvainglory.vainglory.refusal")
                .confirm("authority.reauthvainglory.vainglory.fits",
                        "authority.reauthvainglory.vainglory.again")
                .variants(narrator)
                .build());

        // Rewrite's toggle is always on.
        Abilities.registerToggle(REWRITE.id(), () -> true);
    }

    /**
     * Whether this player carries this authority at all, whatever the active
     * wheel slot holds.
     */
    public static boolean is(Player player) {
        return AuthData.carries(player, VAINGLORY);
    }

    /**
     * Whether this player's active wheel slot is this authority. With at most
     * one authority on the wheel, this is the same test as {@link #is}.
     */
    public static boolean isActive(Player player) {
        List<Authority> wheel = AuthData.wheel(player);
        // With one authority or none on the wheel, the active index is not consulted.
        if (wheel.size() <= 1) return AuthData.carries(player, VAINGLORY);
        int i = Abilities.activeIndex(player);
        // An index past the wheel's end reads as not active.
        return i < wheel.size() && wheel.get(i).id().equals(VAINGLORY);
    }

    /** How long each mob hunting a bearer has not seen her, by mob. */
    private static final Map<UUID, Integer> UNSEEN_FOR = new HashMap<>();

    /** The bearer deals no direct damage; a fall inside a never_hurt_by_fall window does none. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof Player p && is(p)
                && VaingloryConfig.get(VaingloryConfig.NO_ATTACK, true)) event.setAmount(0);
        if (event.getSource().is(DamageTypeTags.IS_FALL) && FactsBody.fallRewritten(event.getEntity()))
            event.setCanceled(true);
    }

    /** Mobs notice the bearer from only a fraction of their range. */
    @SubscribeEvent
    public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
        if (event.getEntity() instanceof Player p && is(p) && event.getLookingEntity() instanceof Mob
                && VaingloryConfig.get(VaingloryConfig.MOB_NOTICE, true))
            event.modifyVisibility(VaingloryConfig.get(VaingloryConfig.MOB_NOTICE_FACTOR, 0.5));
    }

    /** A mob that has not seen the bearer it hunts for long enough forgets her. */
    static void forgetUnseen(ServerPlayer p) {
        if (!is(p) || !VaingloryConfig.get(VaingloryConfig.MOB_NOTICE, true)) return;
        int forget = VaingloryConfig.get(VaingloryConfig.MOB_FORGET_TICKS, 60);
        for (Mob m : p.serverLevel().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(64), m -> m.getTarget() == p)) {
            if (m.hasLineOfSight(p)) UNSEEN_FOR.remove(m.getUUID());
            else if (UNSEEN_FOR.merge(m.getUUID(), 1, Integer::sum) >= forget) {
                UNSEEN_FOR.remove(m.getUUID());
                m.setTarget(null);
            }
        }
    }

    /** The registered definition. */
    public static Authority authority() {
        return AuthorityRegistry.get(VAINGLORY);
    }
}
