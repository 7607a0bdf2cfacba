// Stand-in for net.minecraft.util.FormattedCharSequence of Minecraft (the game host), which no registry serves:
// here one piece of laid-out text that keeps its plain string.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String getString();
}
