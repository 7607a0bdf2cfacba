// Stand-in for net.minecraft.client.gui.components.EditBox of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typing appends, backspace deletes the last character; at most 32 characters. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) responder.accept(this.value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int colour) {
        this.textColor = colour;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean charTyped(char c, int mods) {
        if (!visible || !isFocused() || value.length() >= maxLength) return false;
        setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // 259 is GLFW's Backspace.
        if (!visible || !isFocused() || key != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /** Draws the value, or the hint while the box is empty and unfocused. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        if (!visible) return;
        if (!value.isEmpty()) graphics.drawString(font, value, x, y, textColor, true);
        else if (hint != null && !isFocused()) graphics.drawString(font, hint, x, y, textColor, false);
    }
}
