// Stand-in for com.mojang.brigadier.builder.RequiredArgumentBuilder of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
}
