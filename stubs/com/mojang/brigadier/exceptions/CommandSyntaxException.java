// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
