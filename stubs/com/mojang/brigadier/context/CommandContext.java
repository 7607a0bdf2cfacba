// Stand-in for com.mojang.brigadier.context.CommandContext of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The source, the typed line, the matched nodes and the argument values of one command run. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments = new HashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() { return source; }

    public String getInput() { return input; }

    public List<ParsedCommandNode<S>> getNodes() { return nodes; }

    public Command<S> getCommand() { return command; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return clazz.cast(value);
    }

    /** A copy to parse further on, so that a branch that fails leaves this one as it was. */
    public CommandContext<S> copy() {
        CommandContext<S> c = new CommandContext<>(source, input);
        c.arguments.putAll(arguments);
        c.nodes.addAll(nodes);
        c.command = command;
        return c;
    }

    /** Records a matched node; an argument node also keeps its value under its name. */
    public void withNode(CommandNode<S> node, StringRange range, Object value) {
        nodes.add(new ParsedCommandNode<>(node, range));
        if (value != null) arguments.put(node.getName(), value);
        command = node.getCommand();
    }
}
