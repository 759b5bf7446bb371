// Stand-in for Brigadier's ArgumentBuilder: fluent setup shared by literal and argument builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    // Child builders are built only when this builder is, so later changes to them still count.
    private final List<Supplier<CommandNode<S>>> children = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child::build);
        return self();
    }

    public T then(CommandNode<S> child) {
        children.add(() -> child);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public abstract CommandNode<S> build();

    <N extends CommandNode<S>> N withChildren(N node) {
        for (Supplier<CommandNode<S>> child : children) {
            node.addChild(child.get());
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }
}
