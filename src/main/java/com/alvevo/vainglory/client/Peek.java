package com.alvevo.vainglory.client;

import com.alvevo.vainglory.VaingloryMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A full-screen picture shown for fifty ticks. The image is {@code textures/gui/peek.png}; when
 * that resource is missing, a veiled panel with a placeholder message is drawn instead.
 */
public final class Peek {

    static final ResourceLocation IMAGE = VaingloryMod.id("textures/gui/peek.png");

    /**
     * Null until the first render looks the image up, then holds whether it exists.
     */
    private static Boolean present;

    private Peek() {}

    /** Starts showing the picture and plays its sound. */
    static void show() {
        // Visible for 50 ticks from the current client tick.
        ClientState.peekUntil = ClientState.now + 50L;
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(VaingloryMod.VINE_BOOM.get(), 1f, 1f));
    }

    static void render(GuiGraphics g, int w, int h) {
        // Nothing is drawn once the current tick reaches the end tick.
        if (ClientState.now >= ClientState.peekUntil) return;
        if (present == null) {
            // one resource probe per client session
            present = Minecraft.getInstance().getResourceManager().getResource(IMAGE).isPresent();
        }
        if (Boolean.TRUE.equals(present)) {
            // Texture size is passed as the screen size, so the whole image is stretched over the
            // screen.
            g.blit(IMAGE, 0, 0, 0f, 0f, w, h, w, h);
        } else {
            PandoraStyle.veil(g, w, h, 1f);
            PandoraStyle.panel(g, w / 2f - 110, h / 2f - 20, w / 2f + 110, h / 2f + 20, 1f);
            g.drawCenteredString(Minecraft.getInstance().font,
                    Component.translatable("peek.reauthvainglory.placeholder"), w / 2, h / 2 - 4, PandoraStyle.PLATINUM);
        }
    }
}
