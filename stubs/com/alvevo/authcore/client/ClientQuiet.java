// Stand-in for com.alvevo.authcore.client.ClientQuiet of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

/** Whether the core quiets the HUD (during its scenes; none play in this stand-in). */
public class ClientQuiet {
    public static boolean hidesHud() { return false; }
}
