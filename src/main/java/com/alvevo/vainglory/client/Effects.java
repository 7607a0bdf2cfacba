package com.alvevo.vainglory.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.vainglory.VaingloryConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** Client screen effects triggered by network hooks. They route through core's CoreFx; when
 *  CoreFx does not take an effect, a timed HUD overlay is used instead. Suppressed when the
 *  screen_fx toggle is off. */
public final class Effects {

    private Effects() {
    }

    /**
     * Effects are on when the setting has never been set.
     */
    static boolean on() {
        return VaingloryConfig.get(VaingloryConfig.SCREEN_FX, true);
    }

    /** A rewrite was cast: a short distortion, shown only to the caster. */
    public static void rewrite(int caster, Vec3 at, boolean big, int category) {
        Minecraft mc = Minecraft.getInstance();
        // Only the caster's client reacts; everyone else sees nothing.
        if (mc.player == null || mc.player.getId() != caster || !on()) {
            return;
        }
        // Only aberration's result decides the fallback; whether grade and desaturate succeed is
        // ignored.
        boolean ok = CoreFx.aberration(big ? 0.9F : 0.5F, big ? 14 : 7);
        CoreFx.grade(1.15F, 0.25F, big ? 16 : 8);
        if (big) {
            CoreFx.desaturate(0.45F, 16);
        }
        if (!ok) {
            // fall back to the HUD veil
            ClientState.worldStopUntil = ClientState.now + (big ? 6 : 3);
        }
    }

    public static void worldStop() {
        // With effects off, freeze is never called and the HUD veil shows for 14 ticks instead.
        boolean ok = on() && CoreFx.freeze(8);
        if (ok) {
            CoreFx.desaturate(0.9F, 16);
        } else {
            ClientState.worldStopUntil = ClientState.now + 14;
        }
    }

    /** The unmade flash and colour drain, falling back to the HUD's white overlay when effects
     *  are off or CoreFx does not take them. Older cores without unmade() get flash and
     *  desaturate instead. */
    public static void unmade() {
        // Even with effects off, the HUD's white overlay still shows; Hud fades it over these 24
        // ticks.
        if (!on()) {
            ClientState.unmadeUntil = ClientState.now + 24;
            return;
        }
        boolean ok;
        try {
            ok = CoreFx.unmade(0.95F, 0xF4F1EA, 30);
        } catch (NoSuchMethodError olderCore) {
            ok = CoreFx.flash(0xFFFFFF, 0.9F, 18)
                    && CoreFx.desaturate(1.0F, 24);
        }
        if (!ok) {
            ClientState.unmadeUntil = ClientState.now + 24;
        }
    }
}
