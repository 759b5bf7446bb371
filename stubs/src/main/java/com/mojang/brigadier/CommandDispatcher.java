// Stand-in for Brigadier's CommandDispatcher: parses and runs commands against a tree of nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() { }
    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ParsedCommandNode<S>> path = new ArrayList<>();
        Map<String, Object> values = new HashMap<>();
        CommandNode<S> last = walk(input, source, path, values);
        if (last == null || last.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return last.getCommand().run(new CommandContext<>(source, values, path));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // The word being completed is taken as everything after the last space. Brigadier's own
        // dispatcher instead parses the input and takes suggestions from the cursor position.
        int space = input.lastIndexOf(' ');
        String partial = input.substring(space + 1);
        List<ParsedCommandNode<S>> path = new ArrayList<>();
        Map<String, Object> values = new HashMap<>();
        CommandNode<S> node = space < 0 ? root : walk(input.substring(0, space), source, path, values);
        if (node == null) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        CommandContext<S> context = new CommandContext<>(source, values, path);
        SuggestionsBuilder literals = new SuggestionsBuilder(partial);
        List<CompletableFuture<Suggestions>> parts = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S>
                    && child.getName().toLowerCase(Locale.ROOT).startsWith(literals.getRemainingLowerCase())) {
                literals.suggest(child.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    parts.add(arg.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(partial)));
                } catch (CommandSyntaxException ignored) {
                    // a provider that fails adds nothing
                }
            }
        }
        parts.add(literals.buildFuture());
        return CompletableFuture.allOf(parts.toArray(CompletableFuture[]::new)).thenApply(done -> {
            Map<String, Suggestion> byText = new TreeMap<>();
            parts.forEach(part -> part.join().getList().forEach(s -> byText.putIfAbsent(s.getText(), s)));
            return new Suggestions(new ArrayList<>(byText.values()));
        });
    }

    // Follows the space-separated words down from the root; null as soon as a word matches nothing.
    private CommandNode<S> walk(String input, S source, List<ParsedCommandNode<S>> path, Map<String, Object> values) {
        CommandNode<S> node = root;
        // This stub splits on single spaces, so each argument is exactly one word, and a double or
        // trailing space yields an empty word. Brigadier reads the whole input with one
        // StringReader, so its arguments can span spaces.
        for (String word : input.split(" ", -1)) {
            node = match(node, word, source, values);
            if (node == null) {
                return null;
            }
            path.add(new ParsedCommandNode<>(node));
        }
        return node;
    }

    private CommandNode<S> match(CommandNode<S> parent, String word, S source, Map<String, Object> values) {
        CommandNode<S> named = parent.getChild(word);
        if (named instanceof LiteralCommandNode<S> && named.canUse(source)) {
            return named;
        }
        for (CommandNode<S> child : parent.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> arg && arg.canUse(source)) {
                StringReader reader = new StringReader(word);
                try {
                    Object value = arg.getType().parse(reader);
                    if (!reader.canRead()) {
                        values.put(arg.getName(), value);
                        return arg;
                    }
                } catch (CommandSyntaxException ignored) {
                    // not this argument; try the next
                }
            }
        }
        return null;
    }
}
