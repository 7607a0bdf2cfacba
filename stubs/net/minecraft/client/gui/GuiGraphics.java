// Stand-in for net.minecraft.client.gui.GuiGraphics of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Drawing does nothing, except that every string drawn is kept in {@link #text}, in order, and its box on the screen in {@link #at}. */
public class GuiGraphics {
    public final List<String> text = new ArrayList<>();
    /** Left, top, right, bottom in screen pixels of each string in {@link #text}. */
    public final List<float[]> at = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource buffers = type -> new VertexConsumer() {};

    public int guiWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource bufferSource() {
        return buffers;
    }

    public void flush() {
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        if (text == null) return 0;
        this.text.add(text);
        Matrix4f m = pose.last().pose();
        Vector3f a = m.transformPosition(x, y, 0, new Vector3f()), b = m.transformPosition(x + font.width(text), y + 8, 0, new Vector3f());
        at.add(new float[]{a.x, a.y, b.x, b.y});
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int colour) {
        drawCenteredString(font, text.getString(), x, y, colour);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int colour) {
        drawCenteredString(font, text.getString(), x, y, colour);
    }
}
