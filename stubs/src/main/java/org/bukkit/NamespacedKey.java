// Stand-in for Bukkit's NamespacedKey: a namespace:value key, equal to any Adventure Key with the same parts.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.key.Key;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public final class NamespacedKey implements Key {
    private final String namespace;
    private final String key;

    /**
     * Takes any namespace and key unchecked, where Bukkit rejects characters outside its allowed
     * set with IllegalArgumentException.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    public static NamespacedKey of(Key key) { return new NamespacedKey(key.namespace(), key.value()); }

    public String getKey() { return key; }

    public String getNamespace() { return namespace; }

    @Override
    public @NotNull String namespace() { return namespace; }

    @Override
    public @NotNull String value() { return key; }

    @Override
    public @NotNull String asString() { return namespace + ":" + key; }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key k && k.namespace().equals(namespace) && k.value().equals(key);
    }

    @Override
    public int hashCode() { return asString().hashCode(); }

    @Override
    public String toString() { return asString(); }
}
