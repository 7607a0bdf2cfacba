// Stand-in for com.alvevo.authcore.client.HudToggles of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

/** The core's HUD toggle. This stand-in has no toggle key, so the HUD always shows. */
public class HudToggles {
    public static boolean hudHidden() { return false; }
}
