// Stand-in for Bukkit's PersistentDataType: the type a persistent value is stored as.
package org.bukkit.persistence;

public record PersistentDataType<P, C>(Class<C> type) {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
}
