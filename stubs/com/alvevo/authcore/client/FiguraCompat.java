// Stand-in for com.alvevo.authcore.client.FiguraCompat of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

import net.minecraft.client.player.AbstractClientPlayer;

/** Whether a Figura avatar hides the player's limbs. Figura is not here, so never. */
public class FiguraCompat {
    public static boolean hidesArms(AbstractClientPlayer player) { return false; }

    public static boolean hidesLegs(AbstractClientPlayer player) { return false; }
}
