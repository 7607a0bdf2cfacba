// Stand-in for com.alvevo.authcore.client.Keybinds of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.client;

import com.alvevo.authcore.AuthNetwork;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The ability keys, one per slot in ability order. Each client tick a key that went down sends a
 * press of its slot to the server, and a key still down sends a hold.
 */
@EventBusSubscriber(modid = "reauthcore", value = Dist.CLIENT)
public class Keybinds {
    private static final String CATEGORY = "key.categories.reauthcore";

    public static final KeyMapping[] SLOTS = {
            new KeyMapping("key.reauthcore.slot_1", GLFW.GLFW_KEY_Z, CATEGORY),
            new KeyMapping("key.reauthcore.slot_2", GLFW.GLFW_KEY_X, CATEGORY),
            new KeyMapping("key.reauthcore.slot_3", GLFW.GLFW_KEY_C, CATEGORY),
            new KeyMapping("key.reauthcore.slot_4", GLFW.GLFW_KEY_V, CATEGORY)};

    private static final boolean[] WAS_DOWN = new boolean[SLOTS.length];

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        for (int i = 0; i < SLOTS.length; i++) {
            boolean down = SLOTS[i].isDown();
            if (down) AuthNetwork.sendKey(i, WAS_DOWN[i]);
            WAS_DOWN[i] = down;
        }
    }
}
