// Stand-in for com.mojang.brigadier.arguments.IntegerArgumentType of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType implements ArgumentType<Integer> {
}
