// Stand-in for com.mojang.brigadier.arguments.BoolArgumentType of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.arguments;

public class BoolArgumentType implements ArgumentType<Boolean> {
}
