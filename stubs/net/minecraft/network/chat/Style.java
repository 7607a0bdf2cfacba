// Stand-in for net.minecraft.network.chat.Style of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Colour (0xRRGGBB, or null) and italic (null = unset); immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, null);
    private final Integer color;
    private final Boolean italic;

    private Style(Integer color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public Integer getColor() { return color; }
    public boolean isItalic() { return italic == Boolean.TRUE; }

    public Style withColor(int rgb) { return new Style(rgb, italic); }
    public Style withItalic(Boolean on) { return new Style(color, on); }

    public Style applyFormat(ChatFormatting f) {
        if (f.isColor()) return withColor(f.getColor());
        return f == ChatFormatting.ITALIC ? withItalic(true) : this;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.italic, italic);
    }
    @Override public int hashCode() { return Objects.hash(color, italic); }
}
