// Stand-in for Paper's Commands registrar: builds nodes and registers them, with their aliases, in the
// server's dispatcher. An alias is a copy of the node under the other name.
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public Commands(CommandDispatcher<CommandSourceStack> dispatcher) { this.dispatcher = dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * The description is ignored here and no namespaced labels are added; the result is just the
     * aliases given, whereas Paper returns every label it registered.
     */
    public Set<String> register(LiteralCommandNode<CommandSourceStack> node, String description, Collection<String> aliases) {
        dispatcher.getRoot().addChild(node);
        for (String alias : aliases) {
            LiteralArgumentBuilder<CommandSourceStack> copy = literal(alias).requires(node.getRequirement());
            if (node.getCommand() != null) copy.executes(node.getCommand());
            for (CommandNode<CommandSourceStack> child : new ArrayList<>(node.getChildren())) copy.then(child);
            dispatcher.getRoot().addChild(copy.build());
        }
        return Set.copyOf(aliases);
    }
}
