// Stand-in for net.minecraft.client.Minecraft of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

/** The one stand-in client: current screen, local player, client level, options and window. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window(854, 480);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new MultiPackResourceManager("assets");

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Stores the screen; one that opens lets go of the held keys and is laid out at the window's GUI size. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen == null) return;
        KeyMapping.releaseAll();
        screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** A screen that pauses the game is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
