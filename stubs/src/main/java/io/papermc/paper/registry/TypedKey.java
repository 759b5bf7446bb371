// Stand-in for Paper's TypedKey: a key of an entry in one registry.
package io.papermc.paper.registry;

import net.kyori.adventure.key.Key;

public record TypedKey<T>(RegistryKey<T> registryKey, Key key) {}
