// Stand-in for net.minecraft.client.player.LocalPlayer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/** The player this client controls, with its movement input. */
public class LocalPlayer extends AbstractClientPlayer {
    public Input input = new Input();
    /** Where this client shows a message (chat or action bar); the launcher sets it to print the text. */
    public static Consumer<Component> shown = text -> {};

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        shown.accept(message);
    }
}
