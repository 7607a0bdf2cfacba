// Stand-in for com.mojang.brigadier.arguments.StringArgumentType of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.arguments;

public class StringArgumentType implements ArgumentType<String> {
}
