// Stand-in for Paper's RegistrySet: builds key sets.
package io.papermc.paper.registry.set;

import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class RegistrySet {
    private RegistrySet() {}

    @SafeVarargs
    public static <T> RegistryKeySet<T> keySet(RegistryKey<T> registry, TypedKey<T>... keys) {
        // The registry is dropped; Paper's key set keeps it.
        return new RegistryKeySet<>(Arrays.stream(keys).map(k -> k.key().value()).collect(Collectors.toSet()));
    }
}
