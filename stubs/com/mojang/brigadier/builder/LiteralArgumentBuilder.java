// Stand-in for com.mojang.brigadier.builder.LiteralArgumentBuilder of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
}
