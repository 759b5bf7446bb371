// Stand-in for Bukkit's Registry: entries looked up by key.
package org.bukkit;

import net.kyori.adventure.key.Key;

public interface Registry<T> {
    T get(Key key);
}
