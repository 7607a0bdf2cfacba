// Stand-in for com.mojang.brigadier.builder.ArgumentBuilder of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.builder;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
}
