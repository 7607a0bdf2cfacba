// Stand-in for com.mojang.brigadier.ParseResults of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** How far a command line parsed: the context so far, the reader where it stopped, and why it stopped (or null). */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException exception) {
        this.context = context;
        this.reader = reader;
        this.exception = exception;
    }

    public CommandContext<S> getContext() { return context; }

    public StringReader getReader() { return reader; }

    public CommandSyntaxException getException() { return exception; }

    /** Read to the end without error beats everything; then the one that read further; then one that says why. */
    boolean betterThan(ParseResults<S> other) {
        boolean done = !reader.canRead() && exception == null, otherDone = !other.reader.canRead() && other.exception == null;
        if (done != otherDone) return done;
        if (reader.getCursor() != other.reader.getCursor()) return reader.getCursor() > other.reader.getCursor();
        return exception != null && other.exception == null;
    }
}
