// Stand-in for Brigadier's DoubleArgumentType: an unbounded decimal number argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

public final class DoubleArgumentType {
    private DoubleArgumentType() { }
    public static ArgumentType<Double> doubleArg() { return StringReader::readDouble; }
}
