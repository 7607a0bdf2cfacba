// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.exceptions;

/** A command line that does not parse, or a command that cannot run for its source. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return getRawMessage();
        return getRawMessage() + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
