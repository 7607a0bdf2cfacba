// Stand-in for com.mojang.brigadier.context.CommandContext of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
