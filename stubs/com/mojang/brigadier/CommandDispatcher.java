// Stand-in for com.mojang.brigadier.CommandDispatcher of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
