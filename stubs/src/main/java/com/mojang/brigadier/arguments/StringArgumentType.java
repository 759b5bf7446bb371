// Stand-in for Brigadier's StringArgumentType: a single word (no spaces) argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType {
    private StringArgumentType() { }

    public static ArgumentType<String> word() {
        return reader -> {
            String word = reader.readUnquotedString();
            // This stub reads up to a space and rejects an empty word. Brigadier's word() stops at
            // characters not allowed unquoted and returns an empty result without throwing.
            if (word.isEmpty()) {
                throw new CommandSyntaxException("Expected a word");
            }
            return word;
        };
    }
}
