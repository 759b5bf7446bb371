// Stand-in for Paper's TagKey: names a tag of a registry.
package io.papermc.paper.registry.tag;

import io.papermc.paper.registry.RegistryKey;

import net.kyori.adventure.key.Key;

public record TagKey<T>(RegistryKey<T> registryKey, Key key) {
    public static <T> TagKey<T> create(RegistryKey<T> registryKey, Key key) { return new TagKey<>(registryKey, key); }
}
