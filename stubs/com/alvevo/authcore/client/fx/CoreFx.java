// Stand-in for com.alvevo.authcore.client.fx.CoreFx of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client.fx;

/**
 * Screen effects of the core's post-processing renderer. Each returns whether it took the
 * effect; this stand-in has no such renderer, so none is taken and the mod uses its HUD overlay.
 */
public class CoreFx {
    public static boolean aberration(float strength, int ticks) { return false; }

    public static boolean grade(float contrast, float warmth, int ticks) { return false; }

    public static boolean desaturate(float amount, int ticks) { return false; }

    public static boolean freeze(int ticks) { return false; }

    public static boolean unmade(float strength, int rgb, int ticks) { return false; }

    public static boolean flash(int rgb, float alpha, int ticks) { return false; }
}
