// Stand-in for net.minecraft.ChatFormatting of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00),
    RED(0xFF5555),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public boolean isColor() { return color != null; }
    public Integer getColor() { return color; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values()) if (f.getName().equals(name)) return f;
        return null;
    }
}
