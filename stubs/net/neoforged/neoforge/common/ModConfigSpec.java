// Stand-in for net.neoforged.neoforge.common.ModConfigSpec of NeoForge (the mod loader), which no registry serves: only the members the mod uses.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

public class ModConfigSpec {
    public static class Builder {
    }
    public static class ConfigValue<T> implements Supplier<T> {
    }
    public static class BooleanValue extends ModConfigSpec.ConfigValue<Boolean> {
    }
    public static class IntValue extends ModConfigSpec.ConfigValue<Integer> {
    }
    public static class DoubleValue extends ModConfigSpec.ConfigValue<Double> {
    }
}
