// Stand-in for Brigadier's CommandContext: the source, parsed values and matched nodes of a command.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final List<ParsedCommandNode<S>> nodes;

    public CommandContext(S source, Map<String, Object> arguments, List<ParsedCommandNode<S>> nodes) {
        this.source = source;
        this.arguments = new HashMap<>(arguments);
        this.nodes = List.copyOf(nodes);
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No argument named '" + name + "'");
        }
        // In this stub a primitive class such as double.class never matches and throws. Brigadier
        // maps primitives to their wrapper types first.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName()
                    + ", not a " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }

    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
}
