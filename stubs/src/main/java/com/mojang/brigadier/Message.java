// Stand-in for Brigadier's Message: a plain-text tooltip or message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
