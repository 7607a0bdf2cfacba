// Stand-in for com.mojang.brigadier.Command of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What {@code executes} runs; the result is the command's count. */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
