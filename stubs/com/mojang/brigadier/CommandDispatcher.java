// Stand-in for com.mojang.brigadier.CommandDispatcher of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The command tree: parses a typed line against it, runs the matched command, and suggests the next word. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** Adds (or replaces) a root command. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Brigadier throws its built-in unknown-command or incorrect-argument errors here and follows
     * redirects and forks; this stub throws fixed texts and runs only the one matched command.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getException() != null) throw parse.getException();
            throw reader.error("Unknown or incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw reader.error("Unknown or incomplete command");
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source, input));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        ParseResults<S> best = new ParseResults<>(context, reader, null);
        int start = reader.getCursor();
        for (CommandNode<S> child : node.relevantNodes(reader)) {
            if (!child.canUse(context.getSource())) continue;
            StringReader r = new StringReader(reader);
            ParseResults<S> result;
            try {
                Object value = child.parse(r);
                if (r.canRead() && r.peek() != ' ') throw r.error("Expected whitespace to end one argument");
                CommandContext<S> next = context.copy();
                next.withNode(child, new StringRange(start, r.getCursor()), value);
                // No redirect is followed here, unlike Brigadier: a child is descended into only
                // when a space and at least one more character remain.
                if (r.canRead(2)) {
                    r.skip();
                    result = parseNodes(child, r, next);
                } else {
                    result = new ParseResults<>(next, r, null);
                }
            } catch (CommandSyntaxException e) {
                result = new ParseResults<>(context, new StringReader(reader), e);
            }
            if (result.betterThan(best)) best = result;
        }
        return best;
    }

    /** Suggests the word being typed at the end of the line, from the children of the last node matched before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = parse.getReader().getString();
        List<ParsedCommandNode<S>> nodes = context.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
            if (input.length() > last.getRange().getEnd()) {
                parent = last.getNode();
                start = last.getRange().getEnd() + 1;
            } else {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).getNode() : root;
                start = last.getRange().getStart();
            }
        }
        // Brigadier merges the children's suggestions into one range, dropping duplicates, and
        // sorts them; this stub appends them in child order.
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot suggest here adds nothing
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
