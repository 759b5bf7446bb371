// Stand-in for Brigadier's StringReader: a cursor over one piece of command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String text;
    private int cursor;

    public StringReader(String text) { this.text = text; }
    public int getCursor() { return cursor; }
    public String getRemaining() { return text.substring(cursor); }
    public boolean canRead() { return cursor < text.length(); }
    public char peek() { return text.charAt(cursor); }
    public void skip() { cursor++; }

    /** Reads everything up to the next space (or the end). */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return text.substring(start, cursor);
    }

    /** Reads a plain decimal number such as 3, -2.5 or .5; the cursor is left in place on failure. */
    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        if (word.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)")) {
            return Double.parseDouble(word);
        }
        cursor = start;
        throw new CommandSyntaxException("Expected a number but found '" + word + "'");
    }
}
