// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the word being typed.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<Suggestion> collected = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }
    public String getRemaining() { return remaining; }
    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }
    public SuggestionsBuilder suggest(String text) { return suggest(text, null); }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        collected.add(new Suggestion(text, tooltip));
        return this;
    }

    /**
     * This stub keeps the order and duplicates of the suggest calls. Brigadier's builder sorts the
     * suggestions and drops duplicates.
     */
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(collected)); }
}
